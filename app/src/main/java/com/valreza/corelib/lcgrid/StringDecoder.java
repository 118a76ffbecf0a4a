package com.valreza.corelib.lcgrid;

public class StringDecoder {

    // Walks from the end in pairs, XOR-ing the later char with 0x61 and the earlier with 0x04.
    public static String unscramble(Object out)
    {
        String otp = (String)out;

        int length = otp.length();
        char[] out2 = new char[length];
        char cA = 0x61;

        for (int i = length - 1; i >= 0; i--)
        {
            int p = otp.charAt(i) ^ cA;
            out2[i] = (char) p;
            if (i - 1 >= 0)
            {
                cA = 0x04;
                p=otp.charAt(i - 1) ^ cA;

                out2[i - 1] = (char) p;
            }
            else
                break;

            i -= 1;
            cA = 0x61;
        }
        return new String(out2);
    }

    public static String decode(Object s) {
        return (String) s;
    }
}
