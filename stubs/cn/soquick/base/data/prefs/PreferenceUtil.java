// Stand-in for the cn.soquick library's stored numbers, under another name: the same store as PrefsHelper.
package cn.soquick.base.data.prefs;

public class PreferenceUtil extends cn.soquick.base.data.prefs.PrefsHelper {
}
