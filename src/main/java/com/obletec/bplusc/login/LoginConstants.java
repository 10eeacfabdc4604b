/*
 * A package-private class that declares no members.
 */
package com.obletec.bplusc.login;

class LoginConstants {
}
