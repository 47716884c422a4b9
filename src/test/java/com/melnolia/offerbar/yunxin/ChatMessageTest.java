/*
 * Round-trips each custom chat attachment type through the chat SDK's MsgService parser. deliver
 * packs an attachment to JSON with toJson(true) and parses it back, and the tests compare fields
 * on what returns. The cast in each check also proves the parser chose the right class for that
 * type. A second test feeds raw JSON: an unknown msg_type comes back as an OBCustomAttachment
 * holding msg_data as text, while text that is not JSON, or JSON with no msg_type, parses to null.
 */
package com.melnolia.offerbar.yunxin;

import com.alibaba.fastjson.JSON;
import com.melnolia.offerbar.yunxin.session.extension.AutoRefuseAttachment;
import com.melnolia.offerbar.yunxin.session.extension.ConfirmAttachment;
import com.melnolia.offerbar.yunxin.session.extension.InviteAttachment;
import com.melnolia.offerbar.yunxin.session.extension.InviteFirstAttachment;
import com.melnolia.offerbar.yunxin.session.extension.InviteInterviewAttachment;
import com.melnolia.offerbar.yunxin.session.extension.OBCustomAttachment;
import com.melnolia.offerbar.yunxin.session.extension.OfferAttachment;
import com.melnolia.offerbar.yunxin.session.extension.OutAttachment;
import com.melnolia.offerbar.yunxin.session.extension.RefuseAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Custom chat messages delivered through the parser the Application registers at start. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageTest {

    private static MsgAttachment deliver(MsgAttachment sent) {
        // Packing and then parsing stands in for one message being sent and received.
        return deliver(sent.toJson(true));
    }

    private static MsgAttachment deliver(String json) {
        return NIMClient.getService(MsgService.class).parseAttachment(json);
    }

    @Test
    public void eachTypeIsPackedAndParsedBackWithItsFields() {
        InviteFirstAttachment first = new InviteFirstAttachment();
        first.setShortName("Acme");
        first.setPointTitle("一面");
        first.setOverdueTime("2026-12-20");
        first.setAddress("A楼");
        first.setLinkName("王");
        first.setTime("10:00");
        first.setContact("123");
        // Only four of the seven fields set are asserted after parsing.
        InviteFirstAttachment firstBack = (InviteFirstAttachment) deliver(first);
        assertEquals("Acme", firstBack.getShortName());
        assertEquals("一面", firstBack.getPointTitle());
        assertEquals("A楼", firstBack.getAddress());
        assertEquals("123", firstBack.getContact());

        InviteAttachment invite = new InviteAttachment();
        invite.setShortName("Acme");
        invite.setPointTitle("二面");
        invite.setPassTitle("一面");
        invite.setTime("11:00");
        InviteAttachment inviteBack = (InviteAttachment) deliver(invite);
        assertEquals("二面", inviteBack.getPointTitle());
        assertEquals("一面", inviteBack.getPassTitle());
        assertEquals("11:00", inviteBack.getTime());

        InviteInterviewAttachment interview = new InviteInterviewAttachment();
        interview.setTitle("终面");
        interview.setTime("2026-12-21");
        interview.setName("Acme");
        InviteInterviewAttachment interviewBack = (InviteInterviewAttachment) deliver(interview);
        assertEquals("终面", interviewBack.getTitle());
        assertEquals("Acme", interviewBack.getName());

        OfferAttachment offer = new OfferAttachment();
        offer.setCompany("Acme");
        assertEquals("Acme", ((OfferAttachment) deliver(offer)).getCompany());

        OutAttachment out = new OutAttachment();
        out.setTitle("未通过");
        out.setMsg("名额已满");
        OutAttachment outBack = (OutAttachment) deliver(out);
        assertEquals("未通过", outBack.getTitle());
        assertEquals("名额已满", outBack.getMsg());

        // These three types each carry only a message, yet each must come back as its own class,
        // which the casts check.
        RefuseAttachment refuse = new RefuseAttachment();
        refuse.setMsg("一面");
        assertEquals("一面", ((RefuseAttachment) deliver(refuse)).getMsg());
        AutoRefuseAttachment autoRefuse = new AutoRefuseAttachment();
        autoRefuse.setMsg("二面");
        assertEquals("二面", ((AutoRefuseAttachment) deliver(autoRefuse)).getMsg());
        ConfirmAttachment confirm = new ConfirmAttachment();
        confirm.setMsg("三面");
        assertEquals("三面", ((ConfirmAttachment) deliver(confirm)).getMsg());
    }

    @Test
    public void unknownTypeIsKeptRawAndBadJsonGivesNothing() {
        MsgAttachment other = deliver("{\"msg_type\":\"poll\",\"msg_data\":{\"q\":\"ok?\"}}");
        assertTrue(other instanceof OBCustomAttachment);
        // msg_data is kept as its raw JSON text, and toJson writes it out again as an object, so
        // reading q from the repacked JSON gives "ok?".
        assertEquals("{\"q\":\"ok?\"}", ((OBCustomAttachment) other).getContent());
        assertEquals("ok?", JSON.parseObject(other.toJson(true)).getJSONObject("msg_data").getString("q"));

        assertNull(deliver("not json"));
        // JSON with no msg_type is treated the same as unparseable text and gives null.
        assertNull(deliver("{\"msg_data\":{}}"));
    }
}
