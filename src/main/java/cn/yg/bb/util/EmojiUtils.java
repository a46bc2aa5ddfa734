package cn.yg.bb.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import cn.yg.bb.R;
import cn.yg.bb.bean.main.EmojiBean;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class EmojiUtils {

    /**
     * Shared lookup table. getImgByName fills it lazily when it is empty, and initAllEmoji
     * rebuilds it.
     */
    public static ArrayList<EmojiBean> eonojiList = new ArrayList<>();

    /**
     * Clearing first keeps repeated calls from duplicating entries. The shared list itself is
     * returned, so any caller that changes it also changes later lookups.
     */
    public static ArrayList<EmojiBean> initAllEmoji() {
        eonojiList.clear();
        // Every token must be wrapped in braces. Its name must use only CJK ideographs, letters,
        // digits or underscores; otherwise the pattern in getEmotionContent never finds it, and it
        // stays plain text.
        eonojiList.add(new EmojiBean("{ok}", R.drawable.emoji_ok));
        eonojiList.add(new EmojiBean("{嘴唇}", R.drawable.emoji_zuichun));
        eonojiList.add(new EmojiBean("{转眼珠}", R.drawable.emoji_zhuanyanzhu));
        eonojiList.add(new EmojiBean("{抓狂}", R.drawable.emoji_zhuakuang));
        eonojiList.add(new EmojiBean("{猪头}", R.drawable.emoji_zhutou));
        eonojiList.add(new EmojiBean("{睁大双眼}", R.drawable.emoji_zhengdashuangyan));
        eonojiList.add(new EmojiBean("{炸弹}", R.drawable.emoji_zhadan));
        eonojiList.add(new EmojiBean("{赞}", R.drawable.emoji_zan));
        eonojiList.add(new EmojiBean("{晕}", R.drawable.emoji_yun));
        eonojiList.add(new EmojiBean("{月亮}", R.drawable.emoji_yueliang));
        eonojiList.add(new EmojiBean("{幽灵}", R.drawable.emoji_youling));
        eonojiList.add(new EmojiBean("{忧伤}", R.drawable.emoji_youshang));
        eonojiList.add(new EmojiBean("{摇滚手势}", R.drawable.emoji_yaogunshoushi));
        eonojiList.add(new EmojiBean("{眼冒星星}", R.drawable.emoji_yanmaoxingxing));
        eonojiList.add(new EmojiBean("{心碎}", R.drawable.emoji_xinsui));
        eonojiList.add(new EmojiBean("{笑哭}", R.drawable.emoji_xiaoku));
        eonojiList.add(new EmojiBean("{西瓜}", R.drawable.emoji_xigua));
        eonojiList.add(new EmojiBean("{捂嘴巴}", R.drawable.emoji_wuzuiba));
        eonojiList.add(new EmojiBean("{捂脸}", R.drawable.emoji_wulian));
        eonojiList.add(new EmojiBean("{握手}", R.drawable.emoji_woshou));
        eonojiList.add(new EmojiBean("{微笑}", R.drawable.emoji_weixiao));
        eonojiList.add(new EmojiBean("{吐舌头}", R.drawable.emoji_tushetou));
        eonojiList.add(new EmojiBean("{吐}", R.drawable.emoji_tu));
        eonojiList.add(new EmojiBean("{调皮}", R.drawable.emoji_tiaopi));
        eonojiList.add(new EmojiBean("{挑眉}", R.drawable.emoji_tiaomei));
        eonojiList.add(new EmojiBean("{太阳}", R.drawable.emoji_taiyang));
        eonojiList.add(new EmojiBean("{思考}", R.drawable.emoji_sikao));
        eonojiList.add(new EmojiBean("{书呆子}", R.drawable.emoji_shudaizi));
        eonojiList.add(new EmojiBean("{释然}", R.drawable.emoji_shiran));
        eonojiList.add(new EmojiBean("{胜利}", R.drawable.emoji_shengli));
        eonojiList.add(new EmojiBean("{生气}", R.drawable.emoji_shengqi));
        eonojiList.add(new EmojiBean("{傻瓜脸}", R.drawable.emoji_shagualian));
        eonojiList.add(new EmojiBean("{色}", R.drawable.emoji_se));
        eonojiList.add(new EmojiBean("{撒谎}", R.drawable.emoji_sahuang));
        eonojiList.add(new EmojiBean("{拳头}", R.drawable.emoji_quantou));
        eonojiList.add(new EmojiBean("{敲打}", R.drawable.emoji_qiaoda));
        eonojiList.add(new EmojiBean("{平静}", R.drawable.emoji_pingjing));
        eonojiList.add(new EmojiBean("{啤酒}", R.drawable.emoji_pijiu));
        eonojiList.add(new EmojiBean("{疲倦}", R.drawable.emoji_pijuan));
        eonojiList.add(new EmojiBean("{玫瑰}", R.drawable.emoji_meigui));
        eonojiList.add(new EmojiBean("{冒汗}", R.drawable.emoji_maohan));
        eonojiList.add(new EmojiBean("{骂人}", R.drawable.emoji_maren));
        eonojiList.add(new EmojiBean("{露齿笑}", R.drawable.emoji_luchixiao));
        eonojiList.add(new EmojiBean("{礼物}", R.drawable.emoji_liwu));
        eonojiList.add(new EmojiBean("{礼花}", R.drawable.emoji_lihua));
        eonojiList.add(new EmojiBean("{困倦}", R.drawable.emoji_kunjuan));
        eonojiList.add(new EmojiBean("{困惑}", R.drawable.emoji_kunhuo));
        eonojiList.add(new EmojiBean("{困}", R.drawable.emoji_kun));
        eonojiList.add(new EmojiBean("{酷}", R.drawable.emoji_ku));
        eonojiList.add(new EmojiBean("{骷髅头}", R.drawable.emoji_kuloutou));
        eonojiList.add(new EmojiBean("{哭泣}", R.drawable.emoji_kuqi));
        eonojiList.add(new EmojiBean("{口罩}", R.drawable.emoji_kouzhao));
        eonojiList.add(new EmojiBean("{咖啡}", R.drawable.emoji_kafei));
        eonojiList.add(new EmojiBean("{惊讶}", R.drawable.emoji_jingya));
        eonojiList.add(new EmojiBean("{惊恐}", R.drawable.emoji_jingkong));
        eonojiList.add(new EmojiBean("{金钱脸}", R.drawable.emoji_jinqianlian));
        eonojiList.add(new EmojiBean("{肌肉}", R.drawable.emoji_jirou));
        eonojiList.add(new EmojiBean("{挥手}", R.drawable.emoji_huishou));
        eonojiList.add(new EmojiBean("{坏笑}", R.drawable.emoji_huaixiao));
        eonojiList.add(new EmojiBean("{黑脸}", R.drawable.emoji_heilian));
        eonojiList.add(new EmojiBean("{鼓掌}", R.drawable.emoji_guzhang));
        eonojiList.add(new EmojiBean("{尴尬}", R.drawable.emoji_ganga));
        eonojiList.add(new EmojiBean("{飞吻}", R.drawable.emoji_feiwen));
        eonojiList.add(new EmojiBean("{发怒}", R.drawable.emoji_fanu));
        eonojiList.add(new EmojiBean("{恶魔}", R.drawable.emoji_emo));
        eonojiList.add(new EmojiBean("{得意}", R.drawable.emoji_deyi));
        eonojiList.add(new EmojiBean("{倒放的脸}", R.drawable.emoji_daofangdelian));
        eonojiList.add(new EmojiBean("{刀}", R.drawable.emoji_dao));
        eonojiList.add(new EmojiBean("{蛋糕}", R.drawable.emoji_dangao));
        eonojiList.add(new EmojiBean("{担忧}", R.drawable.emoji_danyou));
        eonojiList.add(new EmojiBean("{大哭}", R.drawable.emoji_daku));
        eonojiList.add(new EmojiBean("{出冷汗}", R.drawable.emoji_chulenghan));
        eonojiList.add(new EmojiBean("{踩}", R.drawable.emoji_cai));
        eonojiList.add(new EmojiBean("{不高兴}", R.drawable.emoji_bugaoxing));
        eonojiList.add(new EmojiBean("{便便}", R.drawable.emoji_bianbian));
        eonojiList.add(new EmojiBean("{抱}", R.drawable.emoji_bao));
        eonojiList.add(new EmojiBean("{保佑}", R.drawable.emoji_baoyou));
        eonojiList.add(new EmojiBean("{安静}", R.drawable.emoji_anjing));
        eonojiList.add(new EmojiBean("{爱心}", R.drawable.emoji_aixin));
        return eonojiList;
    }

    public static SpannableString getEmotionContent(Context context, TextView tv, String source) {
        SpannableString spannableString = new SpannableString(source);
        // Matches braces around one or more characters in U+4E00–U+9FA5 or \w, e.g. {微笑} or {ok}.
        // "{}" and "{a b}" never match.
        String regexEmotion = "\\{([\u4e00-\u9fa5\\w])+\\}";
        Pattern patternEmotion = Pattern.compile(regexEmotion);
        Matcher matcherEmotion = patternEmotion.matcher(spannableString);
        while (matcherEmotion.find()) {
            String key = matcherEmotion.group();
            int start = matcherEmotion.start();
            // The token is compared whole, braces included, so the table keys must keep their
            // braces.
            Integer imgRes = getImgByName(key);
            // Matched tokens missing from the table return 0 and are left as text.
            if (imgRes != 0) {
                // Icons are square at 1.4 times the text size, with the size truncated first. For
                // example, 45.5 px text gives 45 * 14 / 10 = 63 px.
                int size = (int) tv.getTextSize() * 14 / 10;
                // The drawable is decoded again for every match, including repeats of the same
                // token.
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imgRes);
                Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                ImageSpan span = new ImageSpan(context, scaleBitmap);
                // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the token outside the
                // image span.
                spannableString.setSpan(span, start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * Exact-text linear search that returns the first matching icon, or 0 if none matches. The
     * empty check lets callers skip initAllEmoji.
     */
    static Integer getImgByName(String key) {
        if (eonojiList.size() <= 0) {
            initAllEmoji();
        }
        for (int i = 0; i < eonojiList.size(); i++) {
            if (eonojiList.get(i).getText().equals(key)) {
                return eonojiList.get(i).getIcon();
            }
        }
        return 0;
    }
}
