package com.ibm.internet.nd.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * A content rule's pattern, parsed once, answers each request: the parens group, '!' negates and
 * blanks may stand around the operators.
 */
class CMN_PatternRootNodeTest
{
  @Test
  void ruleCombiningAndOrNotMatchesOnlyTheRightRequest()
  {
    CMN_PatternRootNode rule =
      new CMN_PatternRootNode("(path=/news/* | path=/shop/*) & !client=10.*");
    CMN_HtmlInfo info = new CMN_HtmlInfo();
    info.setProtocol("http");
    info.setClientAddress("192.0.2.7");
    info.setPath("/shop/cart.html");
    assertEquals(CMN_PatternRootNode.IS_TRUE, rule.solve(info));

    // the first alternative holds, but the client is excluded for the whole group
    info.setClientAddress("10.1.1.1");
    info.setPath("/news/today.html");
    assertEquals(CMN_PatternRootNode.IS_FALSE, rule.solve(info));

    // '!' right after '(' is parsed as well
    info.setPath("/a");
    assertEquals(CMN_PatternRootNode.IS_TRUE, new CMN_PatternRootNode("(!path=/x)|path=/a").solve(info));
  }
}
