package com.obletec.bplusc.reader.compose;

/**
 * 正则式集合
 */
public class RegexPatterns
{

    /**
     * 符合文本的正则表达式
     */
    public static String textSplitRegex         = "(([“「（{【‘《〈｛(\\x0a\\x0d\\x20\\xa0\\u3000\\ue004\\x00-\\x1f\\x80-\\x9f\\x7f]"
                                                        + "*)((([…─]{2})|([\\x21-\\x7e]+)|(.))?)([，。、；：？！）}】"
                                                        + "」…～—’》”,.;:?!．)〉｝>］]*))\n?";

    /**
     * 标点符合正则表达式
     */
    public static String trailingPunctuation    = "[，。、；：？！）}】…～—’》”,.;:?!．)〉｝］」]"; // 尾标点符号

    /**
     * 首标点符合正则表达式
     */
    public static String leadingPunctuation     = "[“（{【‘《〈「｛(]";                                // 首标点符号正则表达式

    /**
     * 可打印字符
     */
    public static String printableAscii         = "[\\x21-\\x7e]"; // 可打印字符

    /**
     * 英文字符正则表达式
     */
    public static String alphaChars             = "[a-zA-Z]"; // 英文字符正则表达式

    /**
     * 控制字符正则表达式
     */
    public static String controlChars           = "[\\x00-\\x1f\\x7f-\\x9f]"; // 控制字符正则表达式

    /**
     * 空白字符正则表达式
     */
    public static String spaceChars             = "[\\xa0\\x20\\u3000\\ue004]"; // 空白字符正则表达式

    /**
     * 点线符合正则表达式
     */
    public static String ellipsisDashChars      = "[…—]"; // 点线符合正则表达式

    /**
     * 制表符正则表达式
     */
    public static String tabChar                = "\t"; // 制表符正则表达式

    /**
     * 空白字符正则表达式
     */
    public static String whitespaceChars        = "[\\x0a\\x0d\\x20\\xa0\\u3000\\ue004\\x00-\\x1f\\x7f-\\x9f]"; // 空白字符正则表达式

    /**
     * 行尾空白正则表达式
     */
    public static String trailingWhitespace     = "[\\x0a\\x0d\\x20\\xa0\\u3000\\ue004\\x00-\\x1f\\x7f-\\x9f]+$"; // 行尾空白正则表达式

    /**
     * 插图正则表达式
     */
    public static String imgTagRegex            = "(<img.*?/>)"; // 插图正则表达式

    /**
     * 段内白体|文体正则表达式
     */
    public static String strongSpanTagRegex     = "(<strong>.*?</strong>)|(<span.*?>.*?</span>)"; // 段内白体|文体正则表达式

    /**
     * 控制字符正则表达式
     */
    public static String controlCharsExtended   = "[\\x00-\\x1f\\x80-\\x9f\\x7f\\ue004]"; // 控制字符正则表达式

    /**
     * 段内内容分割正则表达式
     */
    public static String blockTagRegex          = "(<img)|(<p)|(</p>)|(<div)|(</div>)|(<!--)|(-->)|"
                                                        + "(<h1)|(</h1>)|(<h2)|(</h2>)|(<h3)|(</h3>)|"
                                                        + "(<h4)|(</h4>)|(<h5)|(</h5>)|(<h6)|(</h6>)|"
                                                        + "(<li>)|(</li>)|(<dt>)|(<dd>)";

    /**
     * HTML标签正则表达式
     */
    public static String htmlStripTagRegex      = "(<p></p>)|(<p>)|(<p\\s+?.*?>)|(<!--.*?-->)|(<br\\s*?/>)|"
                                                        + "((<b>)|(</b>))|"
                                                        + "(<div>)|(<div\\s+?.*?>)|"
                                                        + "(<h\\d>)|(<h\\d\\s+?.*?>)|"
                                                        + "(<li>)|(<li\\s+?.*?>)|"
                                                        + "(<dt>)|(<dt\\s+?.*?>)|"
                                                        + "(<dd>)|(<dd\\s+?.*?>)|"
                                                        + "(<span>)|(<span\\s+?.*?>)|(</span>)|"
                                                        + "(<strong>)|(<strong\\s+?.*?>)|(</strong>)|"
                                                        + "(<small>)|(<small\\s+?.*?>)|(</small>)";

    /**
     * 行尾标签正则表达式
     */
    public static String lineEndTagRegex        = "(</p>\n|</p>)|(<br>)|(<br */>)|"
                                                        + "(</div>\n|</div>)|(</h\\d>\n|</h\\d>)|"
                                                        + "(</li>\n|</li>)|"
                                                        + "(</dt>\n|</dt>)|(</dd>\n|</dd>)"; 

    /**
     * 段落内容正则表达式
     */
    public static String pTagRegex              = "<p.*?>(.*?)</p>"; 

    /**
     * 插图src属性分析正则表达式
     */
    public static String imgSrcRegex            = "<img.*?src\\s*?=\\s*?[\"'](.*?)[\"'](.*?)>";
}
