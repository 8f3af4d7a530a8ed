/*
 * Keeps a process-wide set of outstanding nonces and checks signed purchase data against it. A
 * request calls generateNonce before sending and removeNonce if sending fails. verifyPurchase
 * first checks the RSA signature with SHA1. It then removes the data's nonce from the set, so each
 * signed reply is accepted at most once, and finally turns the orders array into ParsedPurchase
 * objects. All access to the nonce set is synchronized on the set itself.
 */
package org.quadarix.billing;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.quadarix.base64.Base64;
import org.quadarix.handwriting.log.Logger;

/**
 * Nonces for the requests whose answers carry one, and the check of the signed purchase data
 * that Android Market sends.
 */
public final class Security {

    /**
     * The app's public key from the Market's publisher account, Base64-encoded. The code holds
     * none, so every purchase state change is refused.
     */
    private static final String BASE64_PUBLIC_KEY = "";

    private static final SecureRandom RANDOM = new SecureRandom();

    /** The nonces sent and not yet answered. */
    private static final HashSet<Long> knownNonces = new HashSet<Long>();

    private Security() {
    }

    public static long generateNonce() {
        // A 64-bit random value. A repeat of a nonce still outstanding collapses into one set
        // entry.
        long nonce = RANDOM.nextLong();
        synchronized (knownNonces) {
            knownNonces.add(nonce);
        }
        return nonce;
    }

    public static void removeNonce(long nonce) {
        synchronized (knownNonces) {
            knownNonces.remove(nonce);
        }
    }

    /**
     * Returns the purchases of the signed data when the signature verifies against the app's
     * public key and the data's nonce is one sent by this app (it is used up then); else null.
     */
    public static ArrayList<ParsedPurchase> verifyPurchase(String signedData, String signature) {
        // Missing input, a failed signature, an unknown nonce and malformed Base64 or JSON all
        // give null, so callers only need a null check. A valid reply without orders gives an
        // empty list.
        if (signedData == null || signature == null) {
            Logger.error("Security", "purchase data or signature missing");
            return null;
        }
        if (BASE64_PUBLIC_KEY.length() == 0) {
            Logger.error("Security", "no public key: purchase refused");
            return null;
        }
        try {
            // The key is decoded and parsed on every call. An invalid key encoding surfaces as a
            // GeneralSecurityException, caught below.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(BASE64_PUBLIC_KEY)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature covers the exact UTF-8 bytes of the JSON text, so the string must
            // reach here unchanged.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            if (!verifier.verify(Base64.decode(signature))) {
                Logger.error("Security", "signature does not match data");
                return null;
            }

            JSONObject json = new JSONObject(signedData);
            // A missing nonce reads as 0 and is then checked like any other value.
            long nonce = json.optLong("nonce");
            synchronized (knownNonces) {
                // Checking and removing in one call, under the lock, makes acceptance atomic, so
                // two threads cannot both accept the same reply.
                if (!knownNonces.remove(nonce)) {
                    Logger.error("Security", "unknown nonce: " + nonce);
                    return null;
                }
            }
            ArrayList<ParsedPurchase> purchases = new ArrayList<ParsedPurchase>();
            JSONArray orders = json.optJSONArray("orders");
            for (int i = 0; orders != null && i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                // A missing productId or purchaseTime, or a wrong type, throws JSONException and
                // rejects the whole reply, not just this order. By then the nonce has already been
                // used up.
                purchases.add(new ParsedPurchase(
                        PurchaseState.fromCode(order.getInt("purchaseState")),
                        order.has("notificationId") ? order.getString("notificationId") : null,
                        order.getString("productId"),
                        order.optString("orderId", ""),
                        order.getLong("purchaseTime"),
                        order.has("developerPayload") ? order.getString("developerPayload") : null));
            }
            return purchases;
        } catch (GeneralSecurityException e) {
            Logger.error("Security", "signature check failed", e);
        } catch (IllegalArgumentException e) {
            Logger.error("Security", "bad Base64", e);
        } catch (JSONException e) {
            Logger.error("Security", "bad purchase data", e);
        }
        return null;
    }
}
