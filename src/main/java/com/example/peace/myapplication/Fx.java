/*
 * Static helpers that cut a passage by words or regex, flatten it and rebreak it into one sentence
 * per \r\n line, strip a leading number, and swap fixed words by a chosen option; recall chains
 * denumber and peace. The static fields hold the current card that Image.show reads, so they must
 * be non-null before that activity opens.
 */
package com.example.peace.myapplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Fx{

    /**
     * file is a dash-separated key whose first two parts form Image's title; url and msg are the
     * first image name and text, url2 and msg2 the second, and an empty url2 means there is only
     * one.
     */
    public static String file,msg,msg2,url,url2,file2;

    /**
     * Keeps the words from index start on: lcut("a b c d", 1) gives "b c d". Doubled spaces count
     * as empty words, and a start past the end gives "".
     */
    public static String lcut(String msg,int start){
        String b="";
        String[] array=msg.split(" ");
        for(int i=start;i<=array.length-1;i++){
            b+=array[i] + " ";
        }
        return b.trim();
    }

    /**
     * Drops the last end words: rcut("a b c d", 1) loops i from 0 to 2 and gives "a b c"; an end
     * at or past the word count gives "".
     */
    public static String rcut(String msg,int end){
        String b="";
        String[] array=msg.split(" ");
        for(int i=0;i<=array.length-1-end;i++){
            b+=array[i] + " ";
        }
        return b.trim();
    }

    /**
     * r and t are 1-based: entry r of Viewer.cell2 is denumbered, split into sentences by peace,
     * and its line t is returned; a t past the last line throws.
     */
    public static String recall(int r,int t){
        return peace(denumber(Viewer.cell2[r-1])).split("\r\n")[t-1];
    }

    /**
     * Keeps the text before the first match of a and after the first match of b, adding a space
     * only when c is 1. Both are regexes, and b must occur or split(b, 2)[1] throws.
     */
    public static String drop(String msg,String a,String b,int c){
        if(c==1) return msg.split(a)[0]+" "+msg.split(b, 2)[1];
        else return msg.split(a)[0]+msg.split(b, 2)[1];
    }

    /**
     * Three passes of the double-space replace collapse runs of up to eight spaces (8, 4, 2, 1).
     * The bracket cases let a period, ! or ? before ] and a space also end a line.
     */
    public static String peace(String msg){
        return msg.trim()
                .replace("\r\n", " ")
                .replace("  ", " ").replace("  ", " ").replace("  ", " ")
                .replace("“", "\"").replace("”", "\"")
                .replace(".] ", ".]"+"\r\n")
                .replace("!] ","!]"+"\r\n")
                .replace("?] ","?]"+"\r\n")
                .replace(". ", "."+"\r\n")
                .replace("! ", "!"+"\r\n")
                .replace("? ", "?"+"\r\n")
                .replace(": ", ":"+"\r\n")
                .replace("; ", ";"+"\r\n")
                .replace("<br>", "\r\n");
    }

    /**
     * Line breaks after a comma are parked as @^^@ so the flattening step cannot merge them, then
     * restored last; unlike peace it also breaks after punctuation closed by a quote.
     */
    public static String peace2(String msg){
        return msg.trim()
                .replace(","+"\r\n","@^^@")
                .replace(", "+"\r\n","@^^@")

                .replace("\r\n", " ")
                .replace("  ", " ").replace("  ", " ").replace("  ", " ")
                .replace("“", "\"").replace("”", "\"")

                .replace(".] ", ".]"+"\r\n")
                .replace("!] ","!]"+"\r\n")
                .replace("?] ","?]"+"\r\n")

                .replace(".\"",".\""+"\r\n")
                .replace("!\"","!\""+"\r\n")
                .replace("?\"","?\""+"\r\n")

                .replace(". ", "."+"\r\n")
                .replace("! ", "!"+"\r\n")
                .replace("? ", "?"+"\r\n")

                .replace(": ", ":"+"\r\n")
                .replace("; ", ";"+"\r\n")
                .replace("<br>", "\r\n")
                .replace("@^^@",","+"\r\n");
    }

    /**
     * Same steps as peace2, except that line breaks after a comma are flattened like any other.
     */
    public static String peace3(String msg){
        msg=msg.trim().replace("\r\n", " ");

        msg=msg.replace("  ", " ").replace("  ", " ").replace("  ", " ");
        msg=msg.replace("“", "\"").replace("”", "\"");

        msg=msg.replace(".] ", ".]"+"\r\n");
        msg=msg.replace("!] ","!]"+"\r\n");
        msg=msg.replace("?] ","?]"+"\r\n");

        msg=msg.replace(".\"",".\""+"\r\n");
        msg=msg.replace("!\"","!\""+"\r\n");
        msg=msg.replace("?\"","?\""+"\r\n");

        msg=msg.replace(". ", "."+"\r\n");
        msg=msg.replace("! ", "!"+"\r\n");
        msg=msg.replace("? ", "?"+"\r\n");

        msg=msg.replace(": ", ":"+"\r\n");
        msg=msg.replace("; ", ";"+"\r\n");
        msg=msg.replace("<br>", "\r\n");

        return msg;
    }

    /**
     * "12. a b" parses "12" and gives " a b". A first word that fails to parse leaves b at 0, so
     * it and any number outside 1 to 300 keep the text whole. Each kept word is prefixed by a
     * space, so the result starts with one.
     */
    public static String denumber(String msg){
        String a=msg.trim();
        a=a.split(" ")[0];
        a=a.replace(".","");

        int b=0;
        try {
            b=Integer.parseInt(a);
        }
        catch (Exception e){}

        String[] c=msg.trim().split(" ");
        String d="";

        if(b>=1 && b<=300){
            for(int i=1;i<=c.length-1;i++){
                d=d + " " + c[i];
            }
        }
        else{
            for(int i=0;i<=c.length-1;i++){
                d=d + " " + c[i];
            }
        }

        return d;
    }

    /**
     * Returns 1 when time, in epoch milliseconds, falls on today's date in the default time zone,
     * else 0.
     */
    public static int daycheck(long time){
        long systime=System.currentTimeMillis();
        SimpleDateFormat DayTime = new SimpleDateFormat("yy-M-d");
        String str_Day = DayTime.format(new Date(time));
        String str_curTime = DayTime.format(new Date(systime));

        if(str_Day.equals(str_curTime)) return 1;
        return 0;
    }

    /**
     * Under 신 the longer phrases are replaced first, each with its own particle or possessive
     * form, and the bare word last, since replacing it first would leave no phrase to match.
     * Options other than the two handled return msg unchanged.
     */
    public static String god(String msg,String god){
        if(god.equals("신")){
            msg=msg.replace("하느님은","신께서는")
                    .replace("하느님이 ","신께서 ")
                    .replace("하느님에게서","신에게서")
                    .replace("하느님에게","신께")
                    .replace("하느님 마음","신의 마음")
                    .replace("하느님 아들","신의 아들")
                    .replace("하느님 뜻","신의 뜻")
                    .replace("하느님 음성","신의 음성")
                    .replace("하느님 아버지","성부")
                    .replace("하느님 가족","신의 가족")
                    .replace("하느님 나라","신의 나라")
                    .replace("하느님 자녀","신의 자녀")
                    .replace("하느님 아이","신의 아이")
                    .replace("하느님 손","신의 손")
                    .replace("하느님 왕국","신의 왕국")
                    .replace("하느님 교회","신의 교회")
                    .replace("하느님 창조","신의 창조")
                    .replace("하느님 정체","신의 정체")
                    .replace("하느님 사랑","신의 사랑")
                    .replace("하느님 평화","신의 평화")
                    .replace("하느님 편","신의 편")
                    .replace("하느님 탓","신의 탓")
                    .replace("하느님 교사","신의 교사")
                    .replace("하느님 말씀","신의 말씀")
                    .replace("하느님","신");
        }
        else if(god.equals("하나님")){
            msg=msg.replace("하느님","하나님");
        }
        return msg;
    }

    public static String holy (String msg, String holy){
        if(holy.equals("신성")) msg=msg.replace("거룩","신성");
        return msg;
    }

    public static String self (String msg, String self){
        if(self.equals("참나")) msg=msg.replace("<b>자아</b>","<b>참나</b>");
        return msg;
    }

}
