/*
 * Checks the static text helpers of Fx, one rule per test, with every input and output written
 * out.
 */
package com.example.peace.myapplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The text rules that every screen's text passes through. */
@RunWith(RobolectricTestRunner.class)
public class FxTest {
    @Test
    public void cutsKeepOrDropWords() {
        // lcut drops the given number of words from the left and rcut drops them from the right;
        // dropping all four words leaves an empty string.
        assertEquals("b c d", Fx.lcut("a b c d", 1));
        assertEquals("", Fx.lcut("a b c d", 4));
        assertEquals("a b c", Fx.rcut("a b c d", 1));
        assertEquals("", Fx.rcut("a b c d", 4));
        // drop cuts from the match of " 둘" through the match of "셋"; its last argument only
        // changes the spacing left behind, two spaces for 1 and one space for 0.
        assertEquals("하나  넷", Fx.drop("하나 둘 셋 넷", " 둘", "셋", 1));
        assertEquals("하나 넷", Fx.drop("하나 둘 셋 넷", " 둘", "셋", 0));
        // all that follows the first match of b is kept, later matches of b too
        assertEquals("하나 넷 셋 다섯", Fx.drop("하나 둘 셋 넷 셋 다섯", " 둘", "셋", 0));
    }

    @Test
    public void peaceBreaksAfterPunctuationFollowedByASpace() {
        // Leading spaces go, <br> becomes a line break, an existing CRLF stays, and 3.5 stays
        // whole because its dot has no space after it.
        assertEquals("가.\r\n나!\r\n다?\r\n라:\r\n마;\r\n바 3.5\r\n사", Fx.peace("  가.  나! 다?\r\n라: 마; 바 3.5<br>사"));
        // Curly quotes become straight ones, and a stop inside a closing quote gets no break,
        // while a stop inside a closing bracket breaks after the bracket.
        assertEquals("\"가.\" 나", Fx.peace("“가.” 나"));
        assertEquals("[가.]\r\n나", Fx.peace("[가.] 나"));
    }

    @Test
    public void peace2KeepsCommaBreaksAndPeace3DoesNot() {
        assertEquals("가,\r\n나.\"\r\n 다", Fx.peace2("가,\r\n나.\" 다"));
        assertEquals("가,\r\n나", Fx.peace2("가, \r\n나"));
        // peace3 joins a line that ends in a comma with a space, where peace2 keeps the break.
        assertEquals("가, 나.\"\r\n 다", Fx.peace3("가,\r\n나.\" 다"));
    }

    @Test
    public void denumberDropsALeadingNumberFrom1To300() {
        assertEquals(" 글 하나", Fx.denumber("12. 글 하나"));
        assertEquals(" 글", Fx.denumber("300 글"));
        // Numbers above 300, and 0, are kept; in each of these cases a leading space is added.
        assertEquals(" 301 글", Fx.denumber("301 글"));
        assertEquals(" 0 글", Fx.denumber("0 글"));
        assertEquals(" 글 하나", Fx.denumber("글 하나"));
    }

    @Test
    public void daycheckTellsToday() {
        assertEquals(1, Fx.daycheck(System.currentTimeMillis()));
        assertEquals(0, Fx.daycheck(System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L));
    }

    @Test
    public void namesReplaceTheirWords() {
        assertEquals("신께서는 신의 아들을 보고, 성부는 신께서 ", Fx.god("하느님은 하느님 아들을 보고, 하느님 아버지는 하느님이 ", "신"));
        assertEquals("하나님은", Fx.god("하느님은", "하나님"));
        assertEquals("하느님은", Fx.god("하느님은", "하느님"));
        assertEquals("신성한 마음", Fx.holy("거룩한 마음", "신성"));
        assertEquals("거룩한 마음", Fx.holy("거룩한 마음", "거룩"));
        assertEquals("<b>참나</b>와 자아", Fx.self("<b>자아</b>와 자아", "참나"));
        assertEquals("<b>자아</b>", Fx.self("<b>자아</b>", "자아"));
    }

    @Test
    public void recallReadsASentenceOfViewersText() {
        // recall reads the static Viewer.cell2, so that array is filled first; paragraphs and
        // sentences count from 1, and the leading number is not a sentence.
        Viewer.cell2 = new String[]{"1. 가. 나.", "2. 다! 라?"};
        assertEquals("나.", Fx.recall(1, 2));
        assertEquals("라?", Fx.recall(2, 2));
    }
}
