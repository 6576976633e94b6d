// Stand-in for the Google Play licensing client: with no answer from a licence server, it knows no
// expansion file.
package com.google.android.vending.licensing;

import android.content.Context;

public class APKExpansionPolicy implements Policy
{
    public APKExpansionPolicy(Context context, AESObfuscator obfuscator)
    {
    }

    public String getExpansionURL(int index)
    {
        return null;
    }

    public long getExpansionFileSize(int index)
    {
        return -1;
    }
}
