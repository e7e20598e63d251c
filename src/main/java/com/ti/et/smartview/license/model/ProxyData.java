package com.ti.et.smartview.license.model;

/**
 * The user name and password entered for the proxy server, and whether the proxy refused them.
 */
public final class ProxyData {

    private final String username;
    private final String password;
    private boolean invalid;

    public ProxyData(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }
}
