package com.obletec.bplusc.reader;

/**
 * These values are set as view tags and handed to BottomBar's listener on click, so every bar
 * view's tag must be one of them.
 */
public enum BottomBarButton {
    PROGRESSBUTTON,    //进度
    DISPLAYBUTTON,     //版式设置
    MOREBUTTON,        //更多设置
    DAYMODEBUTTON,     //日夜间
    FONTDECREASE,      //字体减小
    FONTINCREASE,      //字体增大
    LIGHTDOWN,         //亮度减小
    LIGHTUP,           //亮度增大
    FORMATSTANDARD,    //格式标准
    FORMATCOMPACT,     //格式紧凑
    FORMATLOOSE,       //格式宽松
    FLIPSMOOTH,        //翻页模式：顺滑
    FLIPSIMULATE,      //翻页模式：仿真
    FLIPTRANSLATE,     //翻页模式：平移
    FLIPNONE,          //翻页模式：无
    THEMEWHITE,        //主题 白
    THEMEGREEN,        //主题： 绿
    THEMESHEEPSKIN,    //羊皮
    THEMEPINK,
    THEMEDARK,
    THEMENIGHT,        //主题： 夜
    THEMEDAY,          //主题： 日
    FONTSYSTEM,
    FONTSONGDYNASTY,   //字： 宋体
    FONTPRINTED,       //字：经典
    FONTGROUP,         //字体组
    CHAPTERANDBOOKMARK,//章目和书签
    ADDBOOKMARK,       //添加书签
    COLLECTION,        //收藏书籍
    NEXTBUTTON,        //向后翻页
    PREBUTTON,         //向前翻页
    RESETBUTTON,       //恢复默认样式
    SHAREBUTTON,       //分享
    RECOMMENDBUTTON,   //推荐
    TICKETBUTTON,      //点击月票按钮
    SCOREBUTTON,       //点击我要评分按钮
    PRESENTBUTTON,     //赠送
    BOOKMARKBUTTON,    //目录或书签按钮
    COLLECTBUTTON,     //收藏或取消收藏书籍
    LISTBUTTON,        //点击了目录按钮
        
    mixMode,
    bigPictureMode,
    morePictureMode,
    comfort,
    slow,
    close,
    PLAYBUTTON;        //播放书
}
