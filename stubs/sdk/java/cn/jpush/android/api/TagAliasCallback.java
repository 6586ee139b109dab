// Stand-in for the JPush client's TagAliasCallback: hears how setting an alias and tags went.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
