package com.valdavio.littleant;

/**
 * The modes of the knowledge point screens.
 */
public class NewKnowledgePointFragment {
    public static final int TYPE_ADD = 1;
    public static final int TYPE_REMOVE = 2;
}
