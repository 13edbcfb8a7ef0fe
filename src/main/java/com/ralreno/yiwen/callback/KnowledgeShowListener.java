/*
 * Two callbacks: one passes the search string, the other takes no argument.
 */
package com.ralreno.yiwen.callback;

public interface KnowledgeShowListener {

    public void textNotNull(String mSearchString);

    public void textIsNull();
}
