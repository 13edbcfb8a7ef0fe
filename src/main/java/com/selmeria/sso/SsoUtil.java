/*
 * Builds and checks single sign-on key strings that carry a list of user names and a make time,
 * signed with a chained MD5 over names, domain and private key. getKey joins the names, fills an
 * Sso object and calls makeSsoKey, which writes the finished key back into that object.
 * getUserInfo fills a fresh Sso with the key and calls validSsoKey, which decodes the names and
 * time from the key, recomputes the digest and compares the two. Each call works on its own Sso,
 * so the static methods share no state beyond the separator constant. Failures in getKey are
 * logged to a dated file under an optional folder, while getUserInfo rethrows them.
 */
package com.selmeria.sso;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;

public class SsoUtil {
    /**
     * Joins user names inside the key; split later treats each of its characters as a delimiter.
     */
    private static String SEP_PATH = "<<";

    private static String toHEX(int n) {
        return Integer.toHexString(n).toUpperCase();
    }


    /**
     * Splits the make time after its eighth character and writes both parts as uppercase hex
     * joined by a random letter. For example, 00000010000255 gives A, a letter, then FF.
     * validSsoKey pads the parts back to 8 and 6 decimal digits, so the round trip is exact only
     * when the tail has at most six digits.
     */
    private static String encodeTime(String strTime) {
        String n1 = strTime.substring(0, 8);
        String n2 = strTime.substring(8);
        // random separator letter between 'G' and 'X', above any hex digit
        char c = (char) (65 + (int) (Math.random() * 18D) + 6);
        String s = (new Character(c)).toString();

        StringBuffer stringbuffer;
        stringbuffer = new StringBuffer();
        stringbuffer.append(toHEX(Integer.parseInt(n1))).append(s).append(toHEX(Integer.parseInt(n2)));
        return stringbuffer.toString();
    }


    /**
     * Masks each nibble, so a negative byte such as -1 yields FF rather than a sign; the output is
     * always two characters.
     */
    private static final String byteHEX(byte ib) {
        char Digit[] = {
                '0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'A', 'B',
                'C', 'D', 'E', 'F'
        };
        char ob[] = new char[2];
        ob[0] = Digit[(ib >>> 4) & 0xf];
        ob[1] = Digit[ib & 0xf];
        return new String(ob);
    }


    /**
     * Parses up to int and then narrows, so FF becomes the byte -1, the inverse of byteHEX.
     */
    private static byte HEXToByte(String hexStr) {
        int interval = Integer.valueOf(hexStr, 16).intValue();
        return (byte) interval;
    }


    private static int HEXToInt(String hexStr) {
        return Integer.valueOf(hexStr, 16).intValue();
    }


    /**
     * Output is twice the input length, and the 16 bytes of an MD5 digest give 32 characters.
     */
    private static String bytesHEX(byte[] bts) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bts.length; i++)
            buffer.append(byteHEX(bts[i]));
        return buffer.toString();
    }


    /**
     * Same as the five-argument form but with no error folder, so failures return null without
     * being logged.
     */
    public static String getKey(int expired, String domain, String pKey, String[] userNames) {
        return getKey(expired, domain, pKey, userNames, null);
    }


    /**
     * Returns null when userNames is null or when any step of key building throws.
     */
    public static String getKey(int expired, String domain, String pKey, String[] userNames, String errPath) {
        Sso sso = new Sso();
        String key = null;
        if (userNames == null) return key;
        String username = "";
        int i;
        // With the names 1 and 8 this builds 1<<8<<, and the trim below removes the trailing
        // separator.
        for (i = 0; i < userNames.length; i++) {
            username = username + userNames[i] + SEP_PATH;
        }
        // i equals the array length here, so an empty array leaves username as the empty string,
        // which still passes the null check in makeSsoKey.
        if (i > 0)
            username = username.substring(0, username.length() - SEP_PATH.length());
        if (domain != null)
            sso.setDomain(domain);
        if (expired > 0)
            sso.setExpired(expired);
        if (username != null)
            sso.setUsername(username);
        if (pKey != null)
            sso.setPrivateKey(pKey);
        try {
            makeSsoKey(sso);
            key = sso.getSsoKey();
        } catch (Exception ex) {
            // Writes only when errPath is non-null. The key stays null, so callers must check for
            // null.
            writeErr(errPath, ex);
        }
        return key;
    }


    /**
     * The key layout is 32 hex digest characters, two hex characters giving the length of the name
     * field, the GBK bytes of the names in hex, and then the encoded make time. validSsoKey reads
     * the key back in this same order.
     */
    private static void makeSsoKey(Sso sso)
            throws Exception {
        StringBuffer sb = new StringBuffer();
        if (sso.getUsername() == null) throw new Exception("Username isn't defined");
        String date = sso.getMakeTime();
        if (date == null) date = "";
        date = sso.getUsername();
        if (date == null) date = "";
        String domain = sso.getDomain();
        if (domain == null) domain = "";
        domain = sso.getDomain();
        if (domain == null) domain = "";
        if (sso.getDomain() == null) throw new Exception("Domain isn't defined");
        // Three chained digests: names plus domain, then that result plus the private key, then
        // that result plus the make time. Changing any of the four inputs changes the leading 32
        // characters.
        String privateKey = makeMD5(date + domain);
        if (sso.getPrivateKey() == null) throw new Exception("PrivateKey isn't defined");

        domain = sso.getPrivateKey();
        if (domain == null) domain = "";
        String key = makeMD5(privateKey + domain);

        if (sso.getMakeTime() == null) throw new Exception("MakeTime is not defined");
        date = sso.getMakeTime();
        if (date == null) date = "";
        String md5 = makeMD5(key + date);
        if (sso.getUsername() != null) {
            // The length counts hex characters, not bytes, so a 3-byte name gives 06.
            String s = bytesHEX(sso.getUsername().getBytes("GBK"));
            String sLength = toHEX(s.length());
            if (sLength.length() <= 1) {
                sLength = "0" + sLength;
            }
            // the key carries the length in two hex digits: at most 127 bytes of joined names
            if (sLength.length() > 2) throw new Exception("Username is too long");
            md5 = md5 + sLength + s;
        }
        // The make time must be at least eight digits, since encodeTime takes substring(0, 8).
        sb.append(md5).append(encodeTime(sso.getMakeTime()));
        sso.setSsoKey(sb.toString());
    }


    /**
     * Works in place on the Sso. On success the username and make time hold the values decoded
     * from the key. On any failure both are restored to their entry values before the exception is
     * rethrown.
     */
    private static void validSsoKey(Sso sso)
            throws Exception {
        String key = sso.getSsoKey();
        String name = sso.getUsername();
        String timeString = sso.getMakeTime();
        try {
            if (key == null) throw new Exception("key is null!");
            // Needs more than the 32 digest characters plus the two length characters before any
            // field can be read.
            if (key.length() <= 34) throw new Exception("key length is error!");
            String md5 = key.substring(0, 32);
            String li = key.substring(32, 34);
            // The name field must be followed by at least one time character; a key that ends
            // right after the names is rejected.
            if (key.length() <= 34 + HEXToInt(li)) throw new Exception("key length is error!");
            String st = key.substring(34, 34 + HEXToInt(li));
            String ttime = key.substring(34 + HEXToInt(li));

            int i = 0;
            byte buff[] = new byte[st.length() / 2];
            for (int j = 0; j < st.length(); j += 2) {
                buff[j / 2] = (new Byte(HEXToByte(st.substring(j, j + 2)))).byteValue();
            }
            String sto1 = new String(buff, "GBK");
            // A username already set on the Sso is kept and takes part in the digest instead of
            // the decoded one, so a mismatch makes validation fail.
            if (sso.getUsername() == null)
                sso.setUsername(sto1);

            String oput = "";
            // The first character above F is the separator letter written by encodeTime. If none
            // is found, oput stays empty.
            for (i = 0; i < ttime.length(); i++) {
                if (ttime.charAt(i) > 'F') {
                    oput = new StringBuffer().append(HEXToInt(ttime.substring(0, i))).append("").toString();
                    while (oput.length() < 8) {
                        oput = "0".concat(oput);
                    }
                    String estr = new StringBuffer().append(HEXToInt(ttime.substring(i + 1))).append("").toString();
                    while (estr.length() < 6) {
                        estr = "0".concat(estr);
                    }
                    oput = oput + estr;
                    break;
                }
            }

            if (sso.getDomain() == null) throw new Exception("Domain isn't defined");
            if (sso.getPrivateKey() == null) throw new Exception("PrivateKey isn't defined");
            // The make time held by the Sso acts as a floor: a key whose decoded time sorts before
            // it, as strings, is rejected as expired.
            if (sso.getMakeTime().compareTo(oput) > 0) throw new Exception("Key is Expired");
            sso.setMakeTime(oput);
            // Regenerating from the decoded names and time must reproduce the same first 32
            // characters. The random separator letter differs between runs, so only the digest is
            // compared.
            makeSsoKey(sso);
            if (!sso.getSsoKey().substring(0, 32).equals(md5)) {
                throw new Exception("Valid Key fail");
            }
        } catch (Exception e) {
            // Restoring these two fields undoes the decode, so the caller's Sso keeps its own
            // username and make time.
            sso.setUsername(name);
            sso.setMakeTime(timeString);
            throw e;
        }
    }


    /**
     * Returns 32 uppercase hex characters. The string is turned into bytes with the platform
     * default charset, so both sides of a key must share one.
     */
    private static String makeMD5(String result)
            throws Exception {
        if (result == null) return "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(result.getBytes());
            byte b[] = md5.digest();
            result = bytesHEX(b);
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new Exception("No found SsoKey");
        }
    }


    private static void writeOut(String outPath, Object out) {
        writelog(outPath, out, 0);
    }


    private static void writeErr(String errPath, Object out) {
        writelog(errPath, out, 1);
    }


    /**
     * Logs nothing when the object or the folder is null, or when the folder cannot be made. Type
     * 1 goes to sso_err_ files and type 0 to sso_out_ files.
     */
    private static void writelog(String logPath, Object out, int type) {
        if (out == null) return;
        if (logPath == null) return;
        if (!createFolder(logPath)) return;
        Calendar cal = Calendar.getInstance();
        // Builds a yyyymmdd stamp with month and day padded to two digits, so each calendar day
        // gets its own file.
        String filename = (new StringBuffer()).append(cal.get(Calendar.YEAR)).append("").toString();
        filename = filename + (cal.get(Calendar.MONTH) + 1 <= 9 ? (new StringBuffer()).append("0").append(cal.get(Calendar.MONTH) + 1).toString() : (new StringBuffer()).append(cal.get(Calendar.MONTH) + 1).append("").toString()) + "" + (cal.get(Calendar.DAY_OF_MONTH) <= 9 ? (new StringBuffer()).append("0").append(cal.get(Calendar.DAY_OF_MONTH)).toString() : (new StringBuffer()).append(cal.get(Calendar.DAY_OF_MONTH)).append("").toString());
        if (type == 1)
            filename = "sso_err_" + filename + ".log";
        if (type == 0)
            filename = "sso_out_" + filename + ".log";

        if (logPath.endsWith("/") || logPath.endsWith("\\")) {
            logPath = logPath + filename;
        } else {
            logPath = logPath + File.separator + filename;
        }
        FileWriter fw = null;
        try {
            // Opens in append mode, so each entry is a bracketed timestamp, then the stack trace
            // or string, then CRLF, added to that day's file.
            fw = new FileWriter(logPath, true);
            fw.write((new StringBuffer()).append("[").append(cal.getTime().toString()).append("]").toString());
            if (out instanceof Exception)
                ((Exception) out).printStackTrace(new PrintWriter(fw));
            if (out instanceof String)
                fw.write((String) out);
            fw.write("\r\n");
            fw.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (fw != null)
                    fw.close();
            } catch (Exception exception) {
            }
        }
    }


    /**
     * Keeps separators as tokens and creates each missing prefix in turn, so parents come before
     * children. ok becomes false only when mkdir throws.
     */
    private static boolean createFolder(String path) {
        boolean ok = true;
        StringTokenizer st = new StringTokenizer(path, "/\\", true);
        String tp = "";
        while (st.hasMoreTokens()) {
            tp = tp + st.nextToken();
            File f = new File(tp);
            if (!f.exists())
                try {
                    f.mkdir();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ok = false;
                }
        }
        return ok;
    }


    /**
     * StringTokenizer skips empty tokens, so repeated separators or empty names drop out, and a
     * name that contains a < character comes back split.
     */
    private static String[] split(String s, String sep) {
        List list = new ArrayList();
        if (s == null) return new String[0];
        StringTokenizer st = new StringTokenizer(s, sep);
        while (st.hasMoreTokens()) {
            list.add(st.nextToken());
        }
        String usernames[] = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            usernames[i] = list.get(i).toString();
        }
        return usernames;
    }


    /**
     * Returns null for a null key and otherwise throws any validation failure. On success it
     * returns the names split at the separator.
     */
    public static String[] getUserInfo(String key, String domain, String privatekey)
            throws Exception {
        if (key == null) return null;
        Sso sso = new Sso();
        if (domain != null)
            sso.setDomain(domain);
        if (privatekey != null)
            sso.setPrivateKey(privatekey);
        sso.setSsoKey(key);
        try {
            validSsoKey(sso);
            return split(sso.getUsername(), SEP_PATH);

        } catch (Exception e) {
            throw e;
        }
    }


    /**
     * Demonstrates a round trip: builds a key for four names, prints it, then decodes it with the
     * same domain and private key and prints each name with its index.
     */
    public static void main(String args[]) {
        try {
            int expired = 60;
            String domain = "sh.cn";
            String pwd = "PRIVATE_KEY_PLACEHOLDER";
            String username[] = {
                    "1", "203.0.113.67", "1111", "8"
            };


            String rand = getKey(expired, domain, pwd, username);
            System.out.println((new StringBuffer()).append("rand is ").append(rand).toString());
            System.out.println("ok");
            System.out.println((new StringBuffer()).append("rand2 is ").append(rand).toString());

            username = getUserInfo(rand, domain, pwd);

            for (int i = 0; i < username.length; i++)
                System.out.println((new StringBuffer()).append(i).append(" is ").append(username[i]).append("").toString());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
