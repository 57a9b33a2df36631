package com.melmebex.taobaoer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's info after an upload of the avatar.
 */
public class FileUploadResponseBean extends BaseBean {
    public D d;

    public static class D implements Serializable {
        public String headerPic;
        public String name;
        public String nickName;
        public String phone;
        public String alipay;
        public String auspiciousCode;
        public String signature;
    }
}
