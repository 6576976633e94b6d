// Stand-in for the Google Play licensing client: the obfuscator of the policy's stored answers, which
// stores none here.
package com.google.android.vending.licensing;

public class AESObfuscator
{
    public AESObfuscator(byte[] salt, String packageName, String deviceId)
    {
    }
}
