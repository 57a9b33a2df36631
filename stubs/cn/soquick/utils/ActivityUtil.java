// Stand-in for the cn.soquick library's screen helpers, under their older package.
package cn.soquick.utils;

public class ActivityUtil extends cn.soquick.util.ActivityUtil {
}
