// Stand-in for the cn.soquick library's text helpers, under their older package.
package cn.soquick.common;

public class StringHelper extends cn.soquick.util.StringHelper {
}
