// Stand-in for the FIDO (UAF-style) authentication server behind the trading server's FIDO TRs,
// answering what com.zalravia.auth.NeoClient sends for a registration:
// - reg_request: a UAF registration request (header upv 1.0, policy naming the authenticator,
//   challenge, user name) and, in "otp", its own X.509 certificate (RCert) with the server random
//   (SRand), the user's registration id (RUID) and user key (UKEY), each RSA-encrypted for the
//   client's public key (CPubkey) the way the client decrypts them (6-digit length prefix,
//   PKCS#1, URL-safe Base64);
// - reg_response: decrypts the hashed PIN (OPIN) and CRand with its private key, keeps them for
//   the user, and answers 1200; an answer it can't read gets 1400.
// Login (secret key -> session):
// - login_init (SecKey, by AUID = the UKEY it issued): the user's last five server randoms
//   (SRand1..5, newest first) the client tries to open its stored RUID with;
// - login_request: the RUID the client opened, encrypted for the server; a wrong one gets 1401,
//   the right one a UAF authentication request and a new SRand for the client;
// - login_response: 1200 with a client certificate (CCert) for the client key, the user name and a
//   new session id (SessionID); the new SRand becomes the user's newest.
// - fullsig_request (a logged-in user signing): a UAF authentication request with a new SRand
//   encrypted for the client key; an unknown session gets 1401.
// - dereg_request: removes the user when the hashed PIN (OPIN) matches the registered one (1200),
//   else 1401.
// Answers carry no fixed values: randoms, ids and keys are made per run.
package com.zalravia.stub;

import android.util.Base64;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class FidoServerStub {
    private final String appId;
    private final KeyPair serverKey;
    private final String rCert;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> pinHashByUser = new HashMap<>();
    private final Map<String, User> usersByAuid = new HashMap<>();
    private String pendingUser;
    private User pendingReg;
    private User loginUser;
    private String loginSRand;
    private PublicKey loginClientKey;

    private static final class User {
        String name;
        String ruid;
        String auid;
        final java.util.LinkedList<String> sRands = new java.util.LinkedList<>();
    }

    public FidoServerStub(String appId) throws Exception {
        this.appId = appId;
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        this.serverKey = kpg.generateKeyPair();
        this.rCert = Base64.encodeToString(cert(serverKey.getPublic(), serverKey), Base64.NO_WRAP);
    }

    /** The hashed PIN (hex SHA-256) the user registered, or null. */
    public String getRegisteredPinHash(String user) {
        return pinHashByUser.get(user);
    }

    public String answer(String request) {
        try {
            JSONObject req = new JSONObject(request);
            switch (req.optString("sub_op")) {
                case "reg_request":
                    return regRequest(req);
                case "reg_response":
                    return regResponse(req);
                case "dereg_request":
                    return deregRequest(req);
                case "login_init":
                    return loginInit(req);
                case "login_request":
                    return loginRequest(req);
                case "login_response":
                    return loginResponse(req);
                case "fullsig_request":
                    return fullSigRequest(req);
                default:
                    return new JSONObject().put("statusCode", 1400).toString();
            }
        } catch (Exception e) {
            return "{\"statusCode\":1400}";
        }
    }

    private String regRequest(JSONObject req) throws Exception {
        String userB64 = req.getJSONObject("context").getString("userName");
        pendingUser = new String(Base64.decode(userB64, Base64.URL_SAFE), StandardCharsets.UTF_8);
        JSONObject otpIn = new JSONObject(req.getString("otp"));
        PublicKey clientKey = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(otpIn.getString("CPubkey"), Base64.DEFAULT)));

        JSONObject uaf = uafRequest("Reg").put("username", userB64);
        pendingReg = new User();
        pendingReg.name = pendingUser;
        pendingReg.ruid = hex(16);
        pendingReg.auid = hex(32);
        pendingReg.sRands.addFirst(hex(16));
        JSONObject otp = new JSONObject()
                .put("RCert", rCert)
                .put("SRand", encrypt(clientKey, pendingReg.sRands.getFirst()))
                .put("RUID", encrypt(clientKey, pendingReg.ruid))
                .put("UKEY", encrypt(clientKey, pendingReg.auid));
        return new JSONObject().put("statusCode", 1200).put("uafRequest", new JSONArray().put(uaf).toString())
                .put("otp", otp.toString()).toString();
    }

    private String regResponse(JSONObject req) throws Exception {
        JSONObject otp = new JSONObject(req.getString("otp"));
        String pinHash = decrypt(otp.getString("OPIN"));
        decrypt(otp.getString("CRand"));
        new JSONArray(req.getString("uafResponse")).getJSONObject(0).getJSONArray("assertions");
        if (pendingUser == null || pinHash == null) {
            return new JSONObject().put("statusCode", 1400).toString();
        }
        pinHashByUser.put(pendingUser, pinHash);
        usersByAuid.put(pendingReg.auid, pendingReg);
        return new JSONObject().put("statusCode", 1200).toString();
    }

    private String deregRequest(JSONObject req) throws Exception {
        String user = new String(Base64.decode(req.getJSONObject("context").getString("userName"), Base64.URL_SAFE),
                StandardCharsets.UTF_8);
        String pinHash = decrypt(new JSONObject(req.getString("otp")).getString("OPIN"));
        if (pinHash == null || !pinHash.equals(pinHashByUser.get(user))) {
            return new JSONObject().put("statusCode", 1401).toString();
        }
        pinHashByUser.remove(user);
        usersByAuid.values().removeIf(u -> u.name.equals(user));
        return new JSONObject().put("statusCode", 1200).toString();
    }

    private JSONObject uafRequest(String op) throws Exception {
        JSONObject header = new JSONObject()
                .put("upv", new JSONObject().put("major", 1).put("minor", 0))
                .put("op", op).put("appID", appId).put("serverData", hex(16));
        JSONObject policy = new JSONObject().put("accepted", new JSONArray()
                .put(new JSONArray().put(new JSONObject().put("aaid", new JSONArray().put("FFFF#0001")))));
        return new JSONObject().put("header", header).put("policy", policy).put("challenge", hex(32));
    }

    private String loginInit(JSONObject req) throws Exception {
        loginUser = usersByAuid.get(new JSONObject(req.getString("otp")).optString("AUID"));
        if (loginUser == null) {
            return new JSONObject().put("statusCode", 1404).toString();
        }
        JSONObject sRands = new JSONObject().put("SRandIdx", "0");
        for (int i = 0; i < 5; i++) {
            sRands.put("SRand" + (i + 1), i < loginUser.sRands.size() ? loginUser.sRands.get(i) : hex(16));
        }
        return new JSONObject().put("statusCode", 1200).put("uafRequest", sRands.toString()).toString();
    }

    private String loginRequest(JSONObject req) throws Exception {
        JSONObject otpIn = new JSONObject(req.getString("otp"));
        if (loginUser == null || !otpIn.has("RUID") || !loginUser.ruid.equals(decrypt(otpIn.getString("RUID")))) {
            return new JSONObject().put("statusCode", 1401).toString();
        }
        loginClientKey = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(otpIn.getString("CPubkey"), Base64.DEFAULT)));
        loginSRand = hex(16);
        JSONObject otp = new JSONObject().put("SRand", encrypt(loginClientKey, loginSRand));
        return new JSONObject().put("statusCode", 1200).put("uafRequest", new JSONArray().put(uafRequest("Auth")).toString())
                .put("otp", otp.toString()).toString();
    }

    private String fullSigRequest(JSONObject req) throws Exception {
        if (loginUser == null || loginClientKey == null) {
            return new JSONObject().put("statusCode", 1401).toString();
        }
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(
                Base64.decode(new JSONObject(req.getString("otp")).getString("CPubkey"), Base64.DEFAULT)));
        JSONObject otp = new JSONObject().put("SRand", encrypt(key, hex(16)));
        return new JSONObject().put("statusCode", 1200).put("uafRequest", new JSONArray().put(uafRequest("Auth")).toString())
                .put("otp", otp.toString()).toString();
    }

    private String loginResponse(JSONObject req) throws Exception {
        if (loginUser == null || loginSRand == null) {
            return new JSONObject().put("statusCode", 1401).toString();
        }
        new JSONArray(req.getString("uafResponse")).getJSONObject(0).getJSONArray("assertions");
        loginUser.sRands.addFirst(loginSRand);
        loginSRand = null;
        JSONObject otp = new JSONObject()
                .put("CCert", Base64.encodeToString(cert(loginClientKey, serverKey), Base64.NO_WRAP))
                .put("username", Base64.encodeToString(loginUser.name.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE))
                .put("SessionID", Base64.encodeToString(hex(16).getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE));
        return new JSONObject().put("statusCode", 1200).put("otp", otp.toString()).toString();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String encrypt(PublicKey key, String text) throws Exception {
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        byte[] framed = (String.format("%06d", plain.length) + text).getBytes(StandardCharsets.UTF_8);
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(c.doFinal(framed), Base64.URL_SAFE);
    }

    private String decrypt(String b64) throws Exception {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, serverKey.getPrivate());
        byte[] framed = c.doFinal(Base64.decode(b64, Base64.URL_SAFE));
        int len = Integer.parseInt(new String(framed, 0, 6, StandardCharsets.US_ASCII));
        return new String(framed, 6, len, StandardCharsets.UTF_8);
    }

    // An X.509 certificate for subjectKey signed with the server key.
    private static byte[] cert(PublicKey subjectKey, KeyPair kp) throws Exception {
        AlgorithmIdentifier sigAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
        X500Name name = new X500Name("CN=FIDO server stand-in");
        V3TBSCertificateGenerator gen = new V3TBSCertificateGenerator();
        gen.setSerialNumber(new ASN1Integer(System.currentTimeMillis()));
        gen.setIssuer(name);
        gen.setSubject(name);
        gen.setStartDate(new Time(new Date(System.currentTimeMillis() - 86400000L)));
        gen.setEndDate(new Time(new Date(System.currentTimeMillis() + 365L * 86400000L)));
        gen.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(subjectKey.getEncoded()));
        gen.setSignature(sigAlg);
        TBSCertificate tbs = gen.generateTBSCertificate();
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initSign(kp.getPrivate());
        s.update(tbs.getEncoded());
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(tbs);
        v.add(sigAlg);
        v.add(new DERBitString(s.sign()));
        return new DERSequence(v).getEncoded();
    }
}
