package com.melmebex.taobaoer.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The flat XML of WeChat pay's requests and answers: one element for each field under <xml>.
 */
public class XmlUtil {
    public static String createXML(HashMap<String, String> fields) {
        StringBuilder xml = new StringBuilder("<xml>");
        for (Map.Entry<String, String> field : fields.entrySet()) {
            xml.append('<').append(field.getKey()).append("><![CDATA[").append(field.getValue())
                    .append("]]></").append(field.getKey()).append('>');
        }
        return xml.append("</xml>").toString();
    }

    /** The fields of an answer, or null when it is no such XML. */
    public static HashMap<String, String> parserXML(String xml) {
        if (!xml.trim().startsWith("<xml>")) {
            return null;
        }
        HashMap<String, String> fields = new HashMap<>();
        Matcher field = Pattern.compile("<(?!xml>)(\\w+)>(?:<!\\[CDATA\\[)?(.*?)(?:\\]\\]>)?</\\1>", Pattern.DOTALL).matcher(xml);
        while (field.find()) {
            if (!field.group(1).equals("xml")) fields.put(field.group(1), field.group(2));
        }
        return fields;
    }
}
