// Stand-in for the cn.soquick library's device and network helpers, under their older package.
package cn.soquick.utils;

public class NetworkUtil extends cn.soquick.util.NetworkUtil {
}
