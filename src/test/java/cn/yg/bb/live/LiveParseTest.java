/*
 * Tests the static parsers the room screens rely on, without any activity. JsonUtils turns the
 * room init reply and socket frames into seat beans, member beans, codes, SN values and text.
 * EmojiUtils turns brace tokens into scaled ImageSpans. Each case feeds a literal string and
 * checks the fields derived from it, so the inputs record the wire shapes the parsers accept.
 */
package cn.yg.bb.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.yg.bb.AppTest;
import cn.yg.bb.bean.main.RoomInitResultMemberBean;
import cn.yg.bb.bean.main.RoomInitResultOnlineBean;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.util.EmojiUtils;

/** The parsing rules the room rests on: seats and members from JSON, emoji tokens as images. */
public class LiveParseTest extends AppTest {

    @Test
    public void onlineSeatsFromInitReply() {
        // object: a missing seat reads "empty", a locked one keeps "locked"
        RoomInitResultOnlineBean o = JsonUtils.getOnLineList(
                "{\"success\":true,\"content\":{\"code\":0,\"online\":{\"1\":\"u1\",\"3\":\"locked\"}}}");
        // The seat keys "1" to "3" inside content.online map onto getOnline1 to getOnline3.
        assertEquals("u1", o.getOnline1());
        assertEquals("empty", o.getOnline2());
        assertEquals("locked", o.getOnline3());
        // a string holding the object reads the same
        o = JsonUtils.getOnLineList("{\"content\":{\"online\":\"{\\\"2\\\":\\\"u2\\\"}\"}}");
        assertEquals("empty", o.getOnline1());
        assertEquals("u2", o.getOnline2());
        // without online no seat is set
        o = JsonUtils.getOnLineList("{\"content\":{\"code\":0}}");
        // With no online value at all the seats stay null rather than "empty". The "empty" default
        // applies only when an online value is present.
        assertNull(o.getOnline1());
        // "empty", "null", "" and null all count as a free seat; "locked" does not
        assertEquals(true, JsonUtils.isEmpty("empty") && JsonUtils.isEmpty("null") && JsonUtils.isEmpty("") && JsonUtils.isEmpty(null));
        assertEquals(false, JsonUtils.isEmpty("locked"));
    }

    @Test
    public void memberAndCodesFromSocketFrames() {
        // In a join frame, c is the frame code and d carries the member fields that getMember
        // copies into RoomInitResultMemberBean.
        String join = "{\"c\":10,\"d\":{\"uid\":\"u7\",\"nick_name\":\"小林\",\"account_no\":\"8007\",\"avatar\":\"a.png\","
                + "\"sex\":1,\"role\":2,\"imid\":\"1000007\"},\"i\":1}";
        RoomInitResultMemberBean m = JsonUtils.getMember(join);
        assertEquals("u7", m.getId());
        assertEquals("小林", m.getNick_name());
        assertEquals("8007", m.getAccount_no());
        // sex and role arrive as JSON numbers and read back as ints, while imid stays a string.
        assertEquals(1, m.getSex());
        assertEquals(2, m.getRole());
        assertEquals("1000007", m.getImid());
        // The same frame yields code 10 from c and the uid from d.uid.
        assertEquals(10, JsonUtils.getCode(join));
        assertEquals("u7", JsonUtils.getUid(join));
        // SN as a number or a string; no d gives 0
        assertEquals(2, JsonUtils.getSN("{\"c\":202,\"d\":{\"SN\":2}}"));
        assertEquals(3, JsonUtils.getSN("{\"c\":8,\"d\":{\"SN\":\"3\"}}"));
        assertEquals(0, JsonUtils.getSN("{\"c\":201}"));
        // getTxt returns d.txt unchanged. The emoji token stays as text until EmojiUtils turns it
        // into an image.
        assertEquals("你好{微笑}", JsonUtils.getTxt("{\"c\":190,\"d\":{\"uid\":\"u7\",\"txt\":\"你好{微笑}\"}}"));
        // an init reply's code is read inside content, ahead of a top-level code
        assertEquals(-363, JsonUtils.getCode("{\"success\":true,\"code\":5,\"content\":{\"code\":-363}}"));
    }

    @Test
    public void emojiTokensBecomeImagesOfScaledSize() {
        TextView tv = new TextView(RuntimeEnvironment.getApplication());
        tv.setTextSize(20);
        // Of these tokens only {微笑} and {ok} are in the emoji table. {不存在} is unknown, {} is empty
        // and {a b} contains a space.
        String s = "a{微笑}b{不存在}{ok}{}{a b}";
        SpannableString sp = EmojiUtils.getEmotionContent(RuntimeEnvironment.getApplication(), tv, s);
        ImageSpan[] spans = sp.getSpans(0, sp.length(), ImageSpan.class);
        // only the two known tokens are drawn; unknown, empty and spaced tokens stay text
        assertEquals(2, spans.length);
        // The first span covers {微笑} from index 1 to index 5, the four characters after the
        // leading a.
        assertEquals(1, sp.getSpanStart(spans[0]));
        assertEquals(5, sp.getSpanEnd(spans[0]));
        assertEquals(s.indexOf("{ok}"), sp.getSpanStart(spans[1]));
        // The spans decorate the text without changing it.
        assertEquals(s, sp.toString());
        // icons are square at 1.4 times the text size
        int size = (int) tv.getTextSize() * 14 / 10;
        assertEquals(size, spans[0].getDrawable().getBounds().width());
        assertEquals(size, spans[0].getDrawable().getBounds().height());
        // The emoji table holds 79 entries, so adding or removing one changes this count.
        assertEquals(79, EmojiUtils.initAllEmoji().size());
    }
}
