// Stand-in for the cn.soquick library's string helpers, under their other name.
package cn.soquick.utils;

public class StringUtils extends cn.soquick.util.StringHelper {
}
