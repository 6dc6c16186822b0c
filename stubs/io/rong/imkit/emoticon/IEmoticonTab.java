// Stand-in for the IM SDK's io.rong.imkit.emoticon.IEmoticonTab, written from the app's callers (used only as a type).
package io.rong.imkit.emoticon;

public interface IEmoticonTab {
}
