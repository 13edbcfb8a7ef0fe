package com.ralreno.yiwen.ui.home;

/**
 * 知识库 of the home page: the knowledge search ({@link HomeKnowledgeSearchActivity}), under the
 * name the home page starts.
 */
public class KnowledgeActivity extends HomeKnowledgeSearchActivity {
}
