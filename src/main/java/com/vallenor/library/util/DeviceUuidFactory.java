/*
 * Gives each install a UUID, read from private preferences or first written there, and an
 * HMAC-SHA256 of it keyed by the package name.
 */
package com.vallenor.library.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A random id made on the first start and kept in the preferences, so it stays the same across
 * starts.
 */
public class DeviceUuidFactory {

  private static final String PREFS_DEVICE_ID = "device_id";

  private final Context context;
  private final UUID uuid;

  public DeviceUuidFactory(Context context) {
    this.context = context;
    SharedPreferences prefs = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
    String id = prefs.getString(PREFS_DEVICE_ID, null);
    if (id == null) {
      id = UUID.randomUUID().toString();
      // apply writes in the background; uuid is set from the in-memory value either way, so the
      // first start doesn't wait for the write.
      prefs.edit().putString(PREFS_DEVICE_ID, id).apply();
    }
    uuid = UUID.fromString(id);
  }

  public UUID getDeviceUuid() {
    return uuid;
  }

  /** The id signed with HMAC-SHA256 under the package name, in hex. */
  public String getDeviceUuidHashWithHmac256() {
    try {
      Mac mac = Mac.getInstance("HmacSHA256");
      // The key is the package name's UTF-8 bytes, and the message is the UUID's text form.
      mac.init(new SecretKeySpec(context.getPackageName().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
      StringBuilder hex = new StringBuilder();
      for (byte b : mac.doFinal(uuid.toString().getBytes(StandardCharsets.UTF_8))) {
        // %02x on a byte gives two digits even for negatives (-1 becomes ff), so 32 bytes give 64
        // characters.
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (Exception e) {
      // Checked crypto exceptions surface as an unchecked IllegalStateException.
      throw new IllegalStateException(e);
    }
  }
}
