/*
 * Builds javascript: URL strings that run in the page and call back into the native objects
 * exposed as local_telvolio_obj and webToNavite. geneciCallbackFunction and quote turn a function
 * name and arguments into a guarded page call. getDescription returns a script that reads the
 * page's meta description. injectJSFile wraps a script file's encoded text so the page decodes it
 * and appends it to head, then sends it through postJsInWebView, which picks LocalBrowser or
 * X5Browser by Utils.isLocalWebview.
 */
package com.telvolio.webapp.browser;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.telvolio.webapp.browser.local.LocalBrowser;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.utils.Utils;

/**
 * js脚本工具类
 */
public class JavaScriptUtils {

    //Local JS To Java
    public static final String isJQuery="javascript:(!function(){       if (typeof jQuery != 'undefined') {        console.log($.fn.jquery);       }   }())";
    /**
     * Shows the page's global BSL value in an alert dialog.
     */
    public static final String isBSL = "javascript:(!function(){alert(BSL)}())";


    /**
     * Returns a javascript: URL that calls functionName with each argument as a quoted string.
     * Example: ("cb", "a'b", "c") produces the call cb('a\'b','c'), and null or no args produces
     * cb().
     */
    public static String geneciCallbackFunction(@NonNull String functionName, @Nullable String... args) {
        String result = "";
        if (args == null || args.length < 1) {
            result = functionName + "()";
        } else {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < args.length; ++i) {
                // Every argument is escaped and wrapped in single quotes, so the page always
                // receives strings.
                buffer.append("'" + quote(args[i]) + "'");
                if(i < (args.length - 1)){
                    buffer.append(",");
                }
            }
            result = functionName + "(" + buffer.toString() + ")";
        }
        // eval(functionName) throws when the name is undefined on the top window, and the catch
        // then tries the same call on each iframe's contentWindow. A name that exists but is not a
        // function calls nothing. functionName is not escaped, so it must be a plain script
        // identifier.
        return "javascript:(!function(){try{if(typeof (eval(" + functionName + ")) == 'function'){window." + result + "}}catch(e){" +
                "var iframes = document.getElementsByTagName('iframe');" +
                "for (var i = 0; i < iframes.length; i++) {" +
                "iframes[i].contentWindow." + result + "}}}())";
    }

    /**
     * 转义反斜杠、单引号与换行，使参数能放进单引号字符串；null 作空串
     */
    public static String quote(String arg) {
        // Backslashes are doubled first so the backslashes added by the later replacements are not
        // doubled again: x\y becomes x\\y and it's becomes it\'s.
        return TextUtils.isEmpty(arg) ? "" : arg.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * The first meta tag named Description or description wins, and an empty string is sent when
     * none matches. Other capitalisations are not matched.
     */
    public static String getDescription() {
        return "javascript:(!function(){" +
                "var metas=document.getElementsByTagName('meta');" +
                "for(i=0;i<metas.length;i++){" +
                "if(metas[i].getAttribute('name')=='Description'||metas[i].getAttribute('name')=='description'){" +
                "window.local_telvolio_obj.getDescription(metas[i].getAttribute('content'));" +
                "return;" +
                "}}" +
                "window.local_telvolio_obj.getDescription('');" +
                "}())";
    }

    /**
     * The text from Utils.injectScriptFile goes inside window.atob('...'), so it must be base64;
     * the page decodes it into a new script element appended to head, which runs it.
     */
    public static void injectJSFile(Context context, ViewGroup webview, String filePath) {
        String target = "(function() {" +
                "var parent = document.getElementsByTagName('head').item(0);" +
                "var script = document.createElement('script');" +
                "script.type = 'text/javascript';" +
                "script.innerHTML = window.atob('" + Utils.injectScriptFile(context, filePath) + "');" +
                "parent.appendChild(script)" +
                "})()";
        postJsInWebView(context, webview, "javascript:" + target);
    }

    /**
     * The view must match the engine Utils.isLocalWebview reports, or the cast throws
     * ClassCastException.
     */
    public static void postJsInWebView(Context context, ViewGroup viewGroup, String target) {
        if (Utils.isLocalWebview(context)) {
            ((LocalBrowser) viewGroup).postJs(target);
        } else {
            ((X5Browser) viewGroup).postJs(target);
        }
    }

    /**************************************图片应用需要的js***********************************************/
    /**
     * 用于注入页面图片可以点击的js 添加一个bslImgClick class
     */
    public static final String imageClick = "javascript:(function () {var objs = document.getElementsByTagName('img');for (var i = 0; i < objs.length; i++) {var className = objs[i].getAttribute('class');if (className !=null && className.indexOf('bslImgClick')>=0)" +
            "{objs[i].onclick=function(){ window.local_telvolio_obj.openImage(this.src);}} }})()";
    /**
     *  注入js,读取页面的分享信息(标题、内容、图片)并回传给原生
     * */
    public static final String innerHtmlShare = "javascript:(!function(){var imageUrlClass = document.getElementsByClassName('BSLimg')[0];var titleClass = document.getElementsByClassName('BSLTitle')[0];var contentClass = document.getElementsByClassName('BSLContent')[0];if(imageUrlClass != undefined && titleClass != undefined && contentClass != undefined){   javascript:window.webToNavite.onWebShareInfo(titleClass.innerHTML,contentClass.innerHTML,imageUrlClass.src);   }else{javascript:window.webToNavite.onWebShareInfo('','','')}}())";

    /**
     * 读取带有 class="bslImgClick" 的图片地址
     */
    public static final String showImage = " javascript:(function () {" +
            "            var objs = document.getElementsByTagName('img');" +
            "            for (var i = 0; i < objs.length; i++) {" +
            "                var className = objs[i].getAttribute('class');" +
            "                if (className !=null && className.indexOf('bslImgClick')>=0){" +
            "                    javascript: local_telvolio_obj.readImageUrl(objs[i].src);" +
            "                }" +
            "            }" +
            "        })()";

    //注入js,获取video标签,并给其设置播放事件.
    public static String videoJS = "javascript:(!function(){" +
            "var videoTags = document.getElementsByTagName('video');" +
            "console.log('video lenght::::'+videoTags.length); for("+
            " var i = 0; i < videoTags.length; i++ "+
            "){videoTags[i].onplay=function(){this.autoplay=false;this.pause();" +
            "window.local_telvolio_obj.openVideo(this.currentSrc,document.title);};}}())";

    //注入js hideDiv
    public static String hideDivJs = "javascript:function hideDiv(){" +
            "var allDivElement=document.getElementsByTagName('DIV');" +
            "for(var i=0;i<allDivElement.length;i++){" +
            "if(allDivElement[i].style.zIndex>999){" +
            "allDivElement[i].style.display='none';}}}hideDiv()";

}
