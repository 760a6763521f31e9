package com.ibm.internet.nd.common;

/**
 * Interior node holding two subtrees; CMN_PatternNotNode sets only right.
 */
abstract class CMN_PatternSubNode extends CMN_PatternNode
{

    protected CMN_PatternNode right; // CMN_PatternNode tree is the next sub node
    protected CMN_PatternNode left; // CMN_PatternNode tree is the next sub node

    public CMN_PatternSubNode(CMN_PatternNode l, CMN_PatternNode r)
    {
        right = r;
        left = l;
    }
}
