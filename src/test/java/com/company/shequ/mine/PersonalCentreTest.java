/*
 * Checks the personal tab and the screens reached from it against server state seeded through
 * call. One test awards points and fetches an invite code, then expects the level, code line,
 * honour count and sign-in state to be shown. Another test links a second resident by invite code,
 * then renames and removes that family member. The last test edits the nickname and declaration
 * and expects both on the data screen and the main screen.
 */
package com.company.shequ.mine;

import android.view.ViewGroup;

import com.company.shequ.AppTestBase;
import com.company.shequ.R;
import com.company.shequ.activity.EditFamilyActivity;
import com.company.shequ.activity.FamilyMemberActivity;
import com.company.shequ.activity.InviteUserActivity;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.activity.PersonalDataActivity;
import com.company.shequ.activity.PublicDeclarationActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The personal tab (honours, level, invite code, daily sign-in), family members, nickname and declaration. */
@Config(qualifiers = "h2000dp")
public class PersonalCentreTest extends AppTestBase {

    /**
     * The register award must show as 10. Touching sign-in must raise it to 12, relabel the button
     * and leave it unclickable.
     */
    @Test
    public void personalTabShowsHonourLevelAndSignsIn() throws Exception {
        String token = registerResident("13900000001", "pass001", "小明");
        call("POST", "/newapi/api/integral/addOrMinusIntegral", "{\"functionCode\":\"register\"}", token);
        String code = call("POST", "/api/user/getInviteCode", null, token).get("data").getAsString();
        MainActivity main = loginAs("13900000001", "pass001");
        tab(main, 5);
        // The level name appears only after the tab loads, so it is polled before anything else is
        // asserted.
        waitFor("level", () -> "新邻居".equals(text(main, R.id.levelNameView)));
        waitText(main, code + "  复制");
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.ll_honor)).getChildCount());
        // Both texts carry a trailing space as the views render them. Comparing them as one list
        // reports both values on a failure.
        assertEquals(Arrays.asList("签到", "10 "), Arrays.asList(text(main, R.id.signinView), text(main, R.id.integralView)));
        touch(main.findViewById(R.id.signinView));
        waitFor("signed in", () -> "12 ".equals(text(main, R.id.integralView)));
        assertEquals("已签到", text(main, R.id.signinView));
        assertFalse(main.findViewById(R.id.signinView).isClickable());
    }

    /**
     * The second resident completes perfectUserInfoStepOne with the first resident's invite code
     * and must then appear as a family member. After the edit and delete, the server's relation
     * list must be empty.
     */
    @Test
    public void familyMemberJoinsWithInviteCodeIsRenamedAndRemoved() throws Exception {
        String token = registerResident("13900000001", "pass001", "小明");
        String code = call("POST", "/api/user/getInviteCode", null, token).get("data").getAsString();
        call("POST", "/newapi/api/user/perfectUserInfoStepOne", "{\"nickName\":\"小红\",\"villageId\":311,\"sex\":2,\"inviteCode\":\"" + code + "\"}",
                registerResident("13900000002", "pass002", "小红"));
        MainActivity main = loginAs("13900000001", "pass001");
        openMine(main, "家庭成员");
        FamilyMemberActivity family = follow(main, FamilyMemberActivity.class);
        waitText(family, "小红");
        click(family, R.id.btn_invite_member);
        InviteUserActivity invite = follow(family, InviteUserActivity.class);
        assertEquals(code, text(invite, R.id.tv_invite_code));

        family.findViewById(R.id.btn_update).performClick();
        EditFamilyActivity edit = follow(family, EditFamilyActivity.class);
        type(edit, R.id.edit_username, "红红");
        type(edit, R.id.edit_relation, "女儿");
        type(edit, R.id.edit_age, "12");
        edit.findViewById(R.id.text_right).performClick();
        waitFor("saved", edit::isFinishing);
        back(family, edit);
        // The family list is checked only after returning from the edit screen, and it must show
        // the new relation.
        waitText(family, "女儿");
        family.findViewById(R.id.btn_delete).performClick();
        confirm();
        waitFor("removed", () -> find(screen(family), "红红") == null);
        assertEquals(0, call("POST", "/api/UserRelation/getUserRelation", null, token).getAsJsonArray("data").size());
    }

    /**
     * An empty declaration must be refused with a prompt before text is accepted. The final wait
     * proves the new nickname reaches the main screen as well as the data screen.
     */
    @Test
    public void nicknameAndDeclarationAreEdited() throws Exception {
        registerResident("13900000001", "pass001", "小明");
        MainActivity main = loginAs("13900000001", "pass001");
        touch(tab(main, 5), "小明");
        PersonalDataActivity data = follow(main, PersonalDataActivity.class);
        waitText(data, "小明");
        click(data, R.id.ll_nickname);
        PublicDeclarationActivity nick = follow(data, PublicDeclarationActivity.class);
        type(nick, R.id.edit_declaration, "明明");
        click(nick, R.id.btn_submit);
        waitFor("saved", nick::isFinishing);
        back(data, nick);
        click(data, R.id.ll_declaration);
        PublicDeclarationActivity decl = follow(data, PublicDeclarationActivity.class);
        click(decl, R.id.btn_submit);
        assertEquals("请输入您的个性签名", latestToast());
        type(decl, R.id.edit_declaration, "热爱社区");
        click(decl, R.id.btn_submit);
        waitFor("saved", decl::isFinishing);
        back(data, decl);
        assertEquals(Arrays.asList("明明", "热爱社区"), Arrays.asList(text(data, R.id.tv_nickname), text(data, R.id.tv_declaration)));
        waitText(main, "明明");
    }
}
