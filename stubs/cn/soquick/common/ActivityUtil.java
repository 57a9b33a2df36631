// Stand-in for the cn.soquick library's screen helpers, under their older package.
package cn.soquick.common;

public class ActivityUtil extends cn.soquick.util.ActivityUtil {
}
