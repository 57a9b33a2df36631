// Stand-in for the cn.soquick library's stored numbers, under another name: the same store as PrefsHelper.
package cn.soquick.data.local.pref;

public class PrefUtil extends cn.soquick.base.data.prefs.PrefsHelper {
}
