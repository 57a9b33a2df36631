// Stand-in for the cn.soquick library's JSON helpers, under their older package.
package cn.soquick.utils;

public class JsonUtil2 extends cn.soquick.util.JsonUtil2 {
}
