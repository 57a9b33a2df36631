// Stand-in for the cn.soquick library's stored numbers, under another name: the same store as PrefsHelper.
package cn.soquick.storage.local.prefs;

public class PrefsUtil extends cn.soquick.base.data.prefs.PrefsHelper {
}
