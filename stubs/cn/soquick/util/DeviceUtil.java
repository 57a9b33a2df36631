// Stand-in for an outside library: the members that the app calls.
package cn.soquick.util;

public class DeviceUtil {
}
