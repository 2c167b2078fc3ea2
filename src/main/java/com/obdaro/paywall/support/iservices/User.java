package com.obdaro.paywall.support.iservices;

import com.obdaro.paywall.AuthData;
import com.obdaro.paywall.PaywallUser;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A subscriber as the iServices XML answers describe it:
 * {@code <Authorized>true</Authorized><OccupantID>..</OccupantID><ErrorMessage>..</ErrorMessage>}
 * under one root element.
 */
public class User implements PaywallUser {
    private boolean authorized;
    private String occupantId;
    private String errorMessage;
    private AuthData authData;

    /**
     * Reads the sign-in answer. Throws when the stream is not XML.
     */
    public static User readUserFromXMLStream(InputStream stream) throws Exception {
        Element root = readRoot(stream);
        User user = new User();
        user.authorized = Boolean.parseBoolean(readText(root, "Authorized"));
        user.occupantId = readText(root, "OccupantID");
        user.errorMessage = readText(root, "ErrorMessage");
        return user;
    }

    /**
     * Reads the re-check answer: true when it says the user is still authorized, false when it
     * doesn't or can't be read.
     */
    public static boolean validUserAuth(InputStream stream) {
        try {
            return Boolean.parseBoolean(readText(readRoot(stream), "Authorized"));
        } catch (Exception exception) {
            return false;
        }
    }

    private static Element readRoot(InputStream stream) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement();
    }

    private static String readText(Element root, String tag) {
        NodeList nodes = root.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public String getOccupantId() {
        return occupantId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public AuthData getAuthData() {
        return authData;
    }

    public void setAuthData(AuthData authData) {
        this.authData = authData;
    }
}
