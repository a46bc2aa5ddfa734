/*
 * Turns brace-wrapped emoji codes such as {微笑} in a string into inline images sized to a
 * TextView's text. A static list pairs each code with a drawable and is filled on demand.
 * getEmotionContent scans the text with a regex, asks getImgByName about each match and lays a
 * scaled bitmap span over each match that has an image. Codes with no entry stay as plain text.
 */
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

/**
 * Turns off lint's new-API warnings for the whole class.
 */
@SuppressLint("NewApi")
public class EmojiUtils {

    /**
     * Shared code-to-drawable table read by getImgByName. It starts empty and initAllEmoji fills
     * it. The field is public and mutable, so changes made from outside also change lookups.
     */
    public static ArrayList<EmojiBean> emojiList = new ArrayList<>();

    /**
     * Clears the list before refilling it, so calling this again never leaves duplicate entries.
     * It returns the shared list itself, holding 79 codes, each stored with its braces.
     */
    public static ArrayList<EmojiBean> initAllEmoji() {
        emojiList.clear();
        emojiList.add(new EmojiBean("{ok}", R.drawable.emoji_ok));
        emojiList.add(new EmojiBean("{嘴唇}", R.drawable.emoji_zuichun));
        emojiList.add(new EmojiBean("{转眼珠}", R.drawable.emoji_zhuanyanzhu));
        emojiList.add(new EmojiBean("{抓狂}", R.drawable.emoji_zhuakuang));
        emojiList.add(new EmojiBean("{猪头}", R.drawable.emoji_zhutou));
        emojiList.add(new EmojiBean("{睁大双眼}", R.drawable.emoji_zhengdashuangyan));
        emojiList.add(new EmojiBean("{炸弹}", R.drawable.emoji_zhadan));
        emojiList.add(new EmojiBean("{赞}", R.drawable.emoji_zan));
        emojiList.add(new EmojiBean("{晕}", R.drawable.emoji_yun));
        emojiList.add(new EmojiBean("{月亮}", R.drawable.emoji_yueliang));
        emojiList.add(new EmojiBean("{幽灵}", R.drawable.emoji_youling));
        emojiList.add(new EmojiBean("{忧伤}", R.drawable.emoji_youshang));
        emojiList.add(new EmojiBean("{摇滚手势}", R.drawable.emoji_yaogunshoushi));
        emojiList.add(new EmojiBean("{眼冒星星}", R.drawable.emoji_yanmaoxingxing));
        emojiList.add(new EmojiBean("{心碎}", R.drawable.emoji_xinsui));
        emojiList.add(new EmojiBean("{笑哭}", R.drawable.emoji_xiaoku));
        emojiList.add(new EmojiBean("{西瓜}", R.drawable.emoji_xigua));
        emojiList.add(new EmojiBean("{捂嘴巴}", R.drawable.emoji_wuzuiba));
        emojiList.add(new EmojiBean("{捂脸}", R.drawable.emoji_wulian));
        emojiList.add(new EmojiBean("{握手}", R.drawable.emoji_woshou));
        emojiList.add(new EmojiBean("{微笑}", R.drawable.emoji_weixiao));
        emojiList.add(new EmojiBean("{吐舌头}", R.drawable.emoji_tushetou));
        emojiList.add(new EmojiBean("{吐}", R.drawable.emoji_tu));
        emojiList.add(new EmojiBean("{调皮}", R.drawable.emoji_tiaopi));
        emojiList.add(new EmojiBean("{挑眉}", R.drawable.emoji_tiaomei));
        emojiList.add(new EmojiBean("{太阳}", R.drawable.emoji_taiyang));
        emojiList.add(new EmojiBean("{思考}", R.drawable.emoji_sikao));
        emojiList.add(new EmojiBean("{书呆子}", R.drawable.emoji_shudaizi));
        emojiList.add(new EmojiBean("{释然}", R.drawable.emoji_shiran));
        emojiList.add(new EmojiBean("{胜利}", R.drawable.emoji_shengli));
        emojiList.add(new EmojiBean("{生气}", R.drawable.emoji_shengqi));
        emojiList.add(new EmojiBean("{傻瓜脸}", R.drawable.emoji_shagualian));
        emojiList.add(new EmojiBean("{色}", R.drawable.emoji_se));
        emojiList.add(new EmojiBean("{撒谎}", R.drawable.emoji_sahuang));
        emojiList.add(new EmojiBean("{拳头}", R.drawable.emoji_quantou));
        emojiList.add(new EmojiBean("{敲打}", R.drawable.emoji_qiaoda));
        emojiList.add(new EmojiBean("{平静}", R.drawable.emoji_pingjing));
        emojiList.add(new EmojiBean("{啤酒}", R.drawable.emoji_pijiu));
        emojiList.add(new EmojiBean("{疲倦}", R.drawable.emoji_pijuan));
        emojiList.add(new EmojiBean("{玫瑰}", R.drawable.emoji_meigui));
        emojiList.add(new EmojiBean("{冒汗}", R.drawable.emoji_maohan));
        emojiList.add(new EmojiBean("{骂人}", R.drawable.emoji_maren));
        emojiList.add(new EmojiBean("{露齿笑}", R.drawable.emoji_luchixiao));
        emojiList.add(new EmojiBean("{礼物}", R.drawable.emoji_liwu));
        emojiList.add(new EmojiBean("{礼花}", R.drawable.emoji_lihua));
        emojiList.add(new EmojiBean("{困倦}", R.drawable.emoji_kunjuan));
        emojiList.add(new EmojiBean("{困惑}", R.drawable.emoji_kunhuo));
        emojiList.add(new EmojiBean("{困}", R.drawable.emoji_kun));
        emojiList.add(new EmojiBean("{酷}", R.drawable.emoji_ku));
        emojiList.add(new EmojiBean("{骷髅头}", R.drawable.emoji_kuloutou));
        emojiList.add(new EmojiBean("{哭泣}", R.drawable.emoji_kuqi));
        emojiList.add(new EmojiBean("{口罩}", R.drawable.emoji_kouzhao));
        emojiList.add(new EmojiBean("{咖啡}", R.drawable.emoji_kafei));
        emojiList.add(new EmojiBean("{惊讶}", R.drawable.emoji_jingya));
        emojiList.add(new EmojiBean("{惊恐}", R.drawable.emoji_jingkong));
        emojiList.add(new EmojiBean("{金钱脸}", R.drawable.emoji_jinqianlian));
        emojiList.add(new EmojiBean("{肌肉}", R.drawable.emoji_jirou));
        emojiList.add(new EmojiBean("{挥手}", R.drawable.emoji_huishou));
        emojiList.add(new EmojiBean("{坏笑}", R.drawable.emoji_huaixiao));
        emojiList.add(new EmojiBean("{黑脸}", R.drawable.emoji_heilian));
        emojiList.add(new EmojiBean("{鼓掌}", R.drawable.emoji_guzhang));
        emojiList.add(new EmojiBean("{尴尬}", R.drawable.emoji_ganga));
        emojiList.add(new EmojiBean("{飞吻}", R.drawable.emoji_feiwen));
        emojiList.add(new EmojiBean("{发怒}", R.drawable.emoji_fanu));
        emojiList.add(new EmojiBean("{恶魔}", R.drawable.emoji_emo));
        emojiList.add(new EmojiBean("{得意}", R.drawable.emoji_deyi));
        emojiList.add(new EmojiBean("{倒放的脸}", R.drawable.emoji_daofangdelian));
        emojiList.add(new EmojiBean("{刀}", R.drawable.emoji_dao));
        emojiList.add(new EmojiBean("{蛋糕}", R.drawable.emoji_dangao));
        emojiList.add(new EmojiBean("{担忧}", R.drawable.emoji_danyou));
        emojiList.add(new EmojiBean("{大哭}", R.drawable.emoji_daku));
        emojiList.add(new EmojiBean("{出冷汗}", R.drawable.emoji_chulenghan));
        emojiList.add(new EmojiBean("{踩}", R.drawable.emoji_cai));
        emojiList.add(new EmojiBean("{不高兴}", R.drawable.emoji_bugaoxing));
        emojiList.add(new EmojiBean("{便便}", R.drawable.emoji_bianbian));
        emojiList.add(new EmojiBean("{抱}", R.drawable.emoji_bao));
        emojiList.add(new EmojiBean("{保佑}", R.drawable.emoji_baoyou));
        emojiList.add(new EmojiBean("{安静}", R.drawable.emoji_anjing));
        emojiList.add(new EmojiBean("{爱心}", R.drawable.emoji_aixin));
        return emojiList;
    }

    public static SpannableString getEmotionContent(Context context, TextView tv, String source) {
        SpannableString spannableString = new SpannableString(source);
        // Matches braces around a run of one or more characters, each a CJK ideograph from U+4E00
        // to U+9FA5 or an ASCII letter, digit or underscore. In "hi{微笑}!" it finds {微笑} at index
        // 2. {} and {a b} never match, because the run cannot be empty or contain a space.
        String regexEmotion = "\\{([\u4e00-\u9fa5\\w])+\\}";
        Pattern patternEmotion = Pattern.compile(regexEmotion);
        Matcher matcherEmotion = patternEmotion.matcher(spannableString);
        // Each find resumes after the previous match, so matches never overlap. Setting spans adds
        // no text, so the positions found stay valid while the same string is scanned.
        while (matcherEmotion.find()) {
            String key = matcherEmotion.group();
            int start = matcherEmotion.start();
            Integer imgRes = getImgByName(key);
            // A code with no table entry, such as {abc}, comes back as 0 and stays as plain text.
            if (imgRes != 0) {
                // The cast applies to the text size alone, then integer math scales it to 140
                // percent. A 42.5 px text size becomes 42, times 14 is 588, and divided by 10 is
                // 58 px.
                int size = (int) tv.getTextSize() * 14 / 10;
                // Each match decodes its drawable again and nothing is cached, so a text with many
                // codes decodes many bitmaps.
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imgRes);
                // Scales to a size-by-size square whatever the drawable's own aspect ratio.
                // Passing true turns on filtering for smoother scaling.
                Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                ImageSpan span = new ImageSpan(context, scaleBitmap);
                // The span covers exactly the matched code, from start to start plus its length.
                // With exclusive bounds, text typed at either edge stays outside the image.
                spannableString.setSpan(span, start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * Fills the table on first use, then returns the icon of the first entry whose text equals key
     * exactly, braces included. No match gives 0.
     */
    static Integer getImgByName(String key) {
        if (emojiList.size() <= 0) {
            initAllEmoji();
        }
        for (int i = 0; i < emojiList.size(); i++) {
            if (emojiList.get(i).getText().equals(key)) {
                return emojiList.get(i).getIcon();
            }
        }
        return 0;
    }
}
