/*
 * Stand-in for the app's backend: accounts. SMS check codes, login, registration, the profile,
 * photo upload and feedback.
 */
package stubserver;

import com.google.gson.JsonObject;
import stubserver.StandInServer.Fail;
import stubserver.StandInServer.Request;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Base64;

import static stubserver.StandInServer.ok;

/**
 * Maps request paths to handlers in register. Login and registration both look the phone up first,
 * then checkCode compares PhoneCode with the code the store kept from makeCode, and loginInfo
 * saves any PushID and asks the store for a token. A handler reports failure by throwing Fail with
 * a code and message. A profile edit copies each sent PROFILE field, plus PhotoStr as Photo.
 */
public class AccountApi {
    /** Profile fields UserInfoModify may change (PhotoStr is stored as Photo). */
    static final String[] PROFILE = {"Company", "Addr", "NikeName", "Phone", "Lat", "Lng", "Invoice", "CompanyURL", "Email"};

    static void register(StandInServer s) {
        s.route("ShareModule/GetPhoneCheckCode", AccountApi::getPhoneCheckCode);
        s.route("UserModule/UserLogin", AccountApi::userLogin);
        s.route("UserModule/UserRegister", AccountApi::userRegister);
        s.route("UserModule/GetUserIDInfo", req -> ok(Store.view(req.user())));
        s.route("UserModule/UserInfoModify", AccountApi::userInfoModify);
        s.route("ShareModule/UpLoadFile", AccountApi::upLoadFile);
        s.route("UserModule/UpFeedback", AccountApi::upFeedback);
    }

    /** ResID = phone; CodeType 12 = login (needs an account), 10 = registration (needs none). */
    static JsonObject getPhoneCheckCode(Request req) {
        String phone = req.str("ResID");
        if (phone.isEmpty()) throw new Fail("02", "手机号码不能为空");
        boolean exists = req.store.userByPhone(phone) != null;
        if (req.str("CodeType").equals("12") && !exists) throw new Fail("05", "该手机号尚未注册，请先注册");
        if (req.str("CodeType").equals("10") && exists) throw new Fail("05", "该手机号已注册，请直接登录");
        req.store.makeCode(phone);
        return ok("验证码已发送", null);
    }

    static void checkCode(Request req, String phone) {
        String code = req.store.getCode(phone);
        if (code == null || !code.equals(req.str("PhoneCode"))) throw new Fail("02", "验证码错误");
    }

    /** LoginInfo: ID, Token, UserInfo. */
    static JsonObject loginInfo(Request req, JsonObject user) {
        if (!req.str("PushID").isEmpty()) user.addProperty("PushID", req.str("PushID"));
        String token = req.store.login(user);
        JsonObject li = new JsonObject();
        li.addProperty("ID", Store.str(user, "ID"));
        li.addProperty("Token", token);
        li.add("UserInfo", Store.view(user));
        return li;
    }

    static JsonObject userLogin(Request req) {
        String phone = req.str("ResID");
        JsonObject user = req.store.userByPhone(phone);
        if (user == null) throw new Fail("05", "该手机号尚未注册，请先注册");
        checkCode(req, phone);
        return ok("登录成功", loginInfo(req, user));
    }

    static JsonObject userRegister(Request req) {
        String phone = req.str("ResID");
        if (req.store.userByPhone(phone) != null) throw new Fail("05", "该手机号已注册，请直接登录");
        checkCode(req, phone);
        JsonObject user = req.store.addUser(phone, req.str("Lat"), req.str("Lng"));
        return ok("注册成功", loginInfo(req, user));
    }

    static JsonObject userInfoModify(Request req) {
        JsonObject user = req.user();
        for (String k : PROFILE) if (req.param(k) != null) user.addProperty(k, req.param(k));
        if (req.param("PhotoStr") != null) user.addProperty("Photo", req.param("PhotoStr"));
        return ok("修改成功", Store.view(user));
    }

    /** photostr: a base64 JPEG; answers PicInfo (Path, relative to the file address). */
    static JsonObject upLoadFile(Request req) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(req.str("photostr"));
        } catch (IllegalArgumentException e) {
            throw new Fail("02", "图片数据有误");
        }
        if (bytes.length == 0) throw new Fail("02", "图片不能为空");
        JsonObject pic = new JsonObject();
        try {
            pic.addProperty("Path", req.store.saveUpload(bytes, "jpg"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return ok("上传成功", pic);
    }

    static JsonObject upFeedback(Request req) {
        JsonObject user = req.user();
        JsonObject fb = new JsonObject();
        fb.addProperty("UserID", Store.str(user, "ID"));
        fb.addProperty("ResID", Store.str(user, "ResID"));
        fb.addProperty("FbContent", req.str("FbContent"));
        return ok("提交成功", req.store.add("feedback", fb));
    }
}
