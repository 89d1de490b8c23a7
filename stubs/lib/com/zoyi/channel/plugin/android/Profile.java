// Stand-in for the Channel.io Android SDK (chat plugin): no registry serves it.
package com.zoyi.channel.plugin.android;

/**
 * The user's name and e-mail handed to the chat at boot.
 */
public class Profile {

    private String mName;
    private String mEmail;

    private Profile() {
    }

    public static Profile create() {
        return new Profile();
    }

    public Profile setName(String name) {
        mName = name;
        return this;
    }

    public Profile setEmail(String email) {
        mEmail = email;
        return this;
    }
}
