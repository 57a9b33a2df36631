// Stand-in for the cn.soquick library's JSON helpers, under their other name.
package cn.soquick.util;

public class JsonUtil extends JsonUtil2 {
}
