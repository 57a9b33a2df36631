// Stand-in for the cn.soquick library's toast helpers, under their older package.
package cn.soquick.utils;

public class ToastUtils extends cn.soquick.util.ToastUtils {
}
