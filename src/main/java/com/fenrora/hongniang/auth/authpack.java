package com.fenrora.hongniang.auth;

import java.security.MessageDigest;

/**
 * Holds a 1236-byte buffer that is never stored as a literal. Each byte is recovered by searching
 * a short range of values until a truncated SHA-1 of the whole buffer matches a constant.
 */
public class authpack {
    // First four bytes of the SHA-1 digest as a big-endian int, or 0 if hashing fails.
    public static int sha1_32(byte[] buf) {
        // The four leading digest bytes are held as ints in 0..255 so the combination below starts
        // from unsigned values.
        int b0, b1, b2, b3;
        try {
            // The whole input is hashed on every call. In auth50 the input is always the full
            // 1236-byte array, including the positions not yet filled.
            byte[] d = MessageDigest.getInstance("SHA1").digest(buf);
            // Masking with 0xff stops sign extension. Without it, a digest byte such as 0x9A would
            // become the int -102, and shifting it would set every higher bit.
            b0 = d[0] & 0xff;
            b1 = d[1] & 0xff;
            b2 = d[2] & 0xff;
            b3 = d[3] & 0xff;
        } catch (Exception e) {
            // Any failure gives 0, for example when no SHA-1 implementation is available. A real
            // digest whose first four bytes are zero also gives 0, so callers cannot tell the two
            // cases apart.
            return 0;
        }
        // Big-endian packing. Each byte lands in its own 8 bits, so + gives the same result as |.
        // Digest bytes 12 34 56 78 (hex) give 0x12345678 = 305419896. Bytes FF 00 00 01 give
        // 0xFF000001, which as a signed int is -16777215. That is why many of the expected values
        // in auth50 are negative.
        return (b0 << 24) + (b1 << 16) + (b2 << 8) + (b3 << 0);
    }

    // Rebuilds the buffer byte by byte: each position tries a small range of values
    // until the SHA-1 prefix of the whole buffer matches the expected checksum.
    public static byte[] auth50() {
        // i is reused by every loop. Its value after each loop is never read, only the byte left
        // in the array.
        int i;
        // The length is part of every hash. All expected values were computed over exactly 1236
        // bytes with the unfilled tail still zero. Changing the size, or pre-filling any position,
        // changes every digest and no loop would match.
        byte[] bs = new byte[1236];
        // index is 0 and never changes, so this first loop writes position 0 just as the later
        // loops write fixed positions.
        int index = 0;
        // Each loop tries values from the lower bound up to, but not including, the upper bound.
        // On a match, break leaves that value in place. With no match, the last value tried (upper
        // bound minus one) stays, and nothing reports it.
        for(i = -104; i < -85; ++i) {
            bs[index] = (byte)i;
            // The expected value covers positions 0..0 already set and every later position still
            // zero. The loops must therefore run strictly in index order. Filling a later byte
            // first would break every earlier check that has not yet run.
            if(authpack.sha1_32(bs) == -1614688406) {
                break;
            }
        }
        // A wrong byte at position 0 would make this and every following check miss. Each target
        // assumes all earlier bytes are already correct. A single failure leaves the rest of the
        // buffer at the upper ends of their ranges.
        for(i = -21; i < -7; ++i) {
            bs[1] = (byte)i;
            if(authpack.sha1_32(bs) == 1942252089) {
                break;
            }
        }
        for(i = -60; i < -34; ++i) {
            bs[2] = (byte)i;
            if(authpack.sha1_32(bs) == -569233861) {
                break;
            }
        }
        for(i = 71; i < 87; ++i) {
            bs[3] = (byte)i;
            if(authpack.sha1_32(bs) == -1749996766) {
                break;
            }
        }
        for(i = -10; i < 8; ++i) {
            bs[4] = (byte)i;
            if(authpack.sha1_32(bs) == -907628015) {
                break;
            }
        }
        for(i = 27; i < 36; ++i) {
            bs[5] = (byte)i;
            if(authpack.sha1_32(bs) == -1779893785) {
                break;
            }
        }
        for(i = 37; i < 52; ++i) {
            bs[6] = (byte)i;
            if(authpack.sha1_32(bs) == 109624591) {
                break;
            }
        }
        for(i = -89; i < -61; ++i) {
            bs[7] = (byte)i;
            if(authpack.sha1_32(bs) == 275899508) {
                break;
            }
        }
        for(i = -76; i < -64; ++i) {
            bs[8] = (byte)i;
            if(authpack.sha1_32(bs) == -1981781636) {
                break;
            }
        }
        for(i = -109; i < -103; ++i) {
            bs[9] = (byte)i;
            if(authpack.sha1_32(bs) == 1638516796) {
                break;
            }
        }
        for(i = -15; i < 0; ++i) {
            bs[10] = (byte)i;
            if(authpack.sha1_32(bs) == -1973851464) {
                break;
            }
        }
        for(i = -97; i < -72; ++i) {
            bs[11] = (byte)i;
            if(authpack.sha1_32(bs) == -456520963) {
                break;
            }
        }
        for(i = -64; i < -59; ++i) {
            bs[12] = (byte)i;
            if(authpack.sha1_32(bs) == -1549565781) {
                break;
            }
        }
        for(i = -99; i < -91; ++i) {
            bs[13] = (byte)i;
            if(authpack.sha1_32(bs) == -925567789) {
                break;
            }
        }
        for(i = 118; i < 128; ++i) {
            bs[14] = (byte)i;
            if(authpack.sha1_32(bs) == -769866356) {
                break;
            }
        }
        for(i = -20; i < -11; ++i) {
            bs[15] = (byte)i;
            if(authpack.sha1_32(bs) == -440471025) {
                break;
            }
        }
        for(i = -101; i < -78; ++i) {
            bs[16] = (byte)i;
            if(authpack.sha1_32(bs) == -1172197247) {
                break;
            }
        }
        for(i = 119; i < 128; ++i) {
            bs[17] = (byte)i;
            if(authpack.sha1_32(bs) == 450077116) {
                break;
            }
        }
        for(i = 96; i < 110; ++i) {
            bs[18] = (byte)i;
            if(authpack.sha1_32(bs) == 1354653342) {
                break;
            }
        }
        for(i = -91; i < -85; ++i) {
            bs[19] = (byte)i;
            if(authpack.sha1_32(bs) == -1585280437) {
                break;
            }
        }
        for(i = 76; i < 91; ++i) {
            bs[20] = (byte)i;
            if(authpack.sha1_32(bs) == -414633338) {
                break;
            }
        }
        for(i = 93; i < 109; ++i) {
            bs[21] = (byte)i;
            if(authpack.sha1_32(bs) == -820529511) {
                break;
            }
        }
        for(i = -119; i < -99; ++i) {
            bs[22] = (byte)i;
            if(authpack.sha1_32(bs) == -1960480129) {
                break;
            }
        }
        for(i = -91; i < -78; ++i) {
            bs[23] = (byte)i;
            if(authpack.sha1_32(bs) == 354032547) {
                break;
            }
        }
        for(i = -104; i < -75; ++i) {
            bs[24] = (byte)i;
            if(authpack.sha1_32(bs) == 1015484295) {
                break;
            }
        }
        for(i = -117; i < -104; ++i) {
            bs[25] = (byte)i;
            if(authpack.sha1_32(bs) == -1890203754) {
                break;
            }
        }
        for(i = 81; i < 101; ++i) {
            bs[26] = (byte)i;
            if(authpack.sha1_32(bs) == -2015235764) {
                break;
            }
        }
        for(i = 85; i < 99; ++i) {
            bs[27] = (byte)i;
            if(authpack.sha1_32(bs) == -1815204444) {
                break;
            }
        }
        for(i = 62; i < 86; ++i) {
            bs[28] = (byte)i;
            if(authpack.sha1_32(bs) == 2085212685) {
                break;
            }
        }
        for(i = 104; i < 116; ++i) {
            bs[29] = (byte)i;
            if(authpack.sha1_32(bs) == 202605418) {
                break;
            }
        }
        for(i = -97; i < -77; ++i) {
            bs[30] = (byte)i;
            if(authpack.sha1_32(bs) == 914764962) {
                break;
            }
        }
        for(i = -26; i < -18; ++i) {
            bs[31] = (byte)i;
            if(authpack.sha1_32(bs) == 39514969) {
                break;
            }
        }
        for(i = -108; i < -88; ++i) {
            bs[32] = (byte)i;
            if(authpack.sha1_32(bs) == -2076562740) {
                break;
            }
        }
        for(i = -107; i < -84; ++i) {
            bs[33] = (byte)i;
            if(authpack.sha1_32(bs) == 1344891609) {
                break;
            }
        }
        for(i = 0; i < 10; ++i) {
            bs[34] = (byte)i;
            if(authpack.sha1_32(bs) == -592551975) {
                break;
            }
        }
        for(i = -88; i < -81; ++i) {
            bs[35] = (byte)i;
            if(authpack.sha1_32(bs) == -797886447) {
                break;
            }
        }
        for(i = 39; i < 56; ++i) {
            bs[36] = (byte)i;
            if(authpack.sha1_32(bs) == -307237593) {
                break;
            }
        }
        for(i = 29; i < 45; ++i) {
            bs[37] = (byte)i;
            if(authpack.sha1_32(bs) == 1809598350) {
                break;
            }
        }
        for(i = -79; i < -67; ++i) {
            bs[38] = (byte)i;
            if(authpack.sha1_32(bs) == -1017120291) {
                break;
            }
        }
        for(i = -67; i < -46; ++i) {
            bs[39] = (byte)i;
            if(authpack.sha1_32(bs) == 366942557) {
                break;
            }
        }
        for(i = -34; i < -21; ++i) {
            bs[40] = (byte)i;
            if(authpack.sha1_32(bs) == 90196452) {
                break;
            }
        }
        for(i = 31; i < 46; ++i) {
            bs[41] = (byte)i;
            if(authpack.sha1_32(bs) == 1075389977) {
                break;
            }
        }
        for(i = 17; i < 42; ++i) {
            bs[42] = (byte)i;
            if(authpack.sha1_32(bs) == -2036729501) {
                break;
            }
        }
        for(i = 54; i < 72; ++i) {
            bs[43] = (byte)i;
            if(authpack.sha1_32(bs) == 1805656661) {
                break;
            }
        }
        for(i = -56; i < -52; ++i) {
            bs[44] = (byte)i;
            if(authpack.sha1_32(bs) == -927813156) {
                break;
            }
        }
        for(i = -7; i < -4; ++i) {
            bs[45] = (byte)i;
            if(authpack.sha1_32(bs) == 697788157) {
                break;
            }
        }
        for(i = -35; i < -25; ++i) {
            bs[46] = (byte)i;
            if(authpack.sha1_32(bs) == 1855921186) {
                break;
            }
        }
        for(i = 14; i < 32; ++i) {
            bs[47] = (byte)i;
            if(authpack.sha1_32(bs) == -47091319) {
                break;
            }
        }
        for(i = -30; i < -8; ++i) {
            bs[48] = (byte)i;
            if(authpack.sha1_32(bs) == -191190534) {
                break;
            }
        }
        for(i = -107; i < -91; ++i) {
            bs[49] = (byte)i;
            if(authpack.sha1_32(bs) == 395116662) {
                break;
            }
        }
        // -128 is the lowest byte value, so the range cannot start lower. The (byte) cast only
        // keeps i unchanged while it stays inside -128..127.
        for(i = -128; i < -108; ++i) {
            bs[50] = (byte)i;
            if(authpack.sha1_32(bs) == -1648444924) {
                break;
            }
        }
        for(i = 71; i < 78; ++i) {
            bs[51] = (byte)i;
            if(authpack.sha1_32(bs) == 430048660) {
                break;
            }
        }
        for(i = -16; i < -4; ++i) {
            bs[52] = (byte)i;
            if(authpack.sha1_32(bs) == 1414089037) {
                break;
            }
        }
        for(i = 98; i < 119; ++i) {
            bs[53] = (byte)i;
            if(authpack.sha1_32(bs) == -790209891) {
                break;
            }
        }
        for(i = -128; i < -117; ++i) {
            bs[54] = (byte)i;
            if(authpack.sha1_32(bs) == -770290269) {
                break;
            }
        }
        for(i = -121; i < -106; ++i) {
            bs[55] = (byte)i;
            if(authpack.sha1_32(bs) == 1932690168) {
                break;
            }
        }
        for(i = 75; i < 96; ++i) {
            bs[56] = (byte)i;
            if(authpack.sha1_32(bs) == 1746821376) {
                break;
            }
        }
        for(i = 84; i < 97; ++i) {
            bs[57] = (byte)i;
            if(authpack.sha1_32(bs) == 886694034) {
                break;
            }
        }
        for(i = -50; i < -45; ++i) {
            bs[58] = (byte)i;
            if(authpack.sha1_32(bs) == 536570142) {
                break;
            }
        }
        for(i = -105; i < -93; ++i) {
            bs[59] = (byte)i;
            if(authpack.sha1_32(bs) == 315235063) {
                break;
            }
        }
        for(i = 35; i < 41; ++i) {
            bs[60] = (byte)i;
            if(authpack.sha1_32(bs) == -1702111544) {
                break;
            }
        }
        for(i = -123; i < -106; ++i) {
            bs[61] = (byte)i;
            if(authpack.sha1_32(bs) == 665838844) {
                break;
            }
        }
        for(i = -60; i < -37; ++i) {
            bs[62] = (byte)i;
            if(authpack.sha1_32(bs) == 358589421) {
                break;
            }
        }
        for(i = -12; i < 10; ++i) {
            bs[63] = (byte)i;
            if(authpack.sha1_32(bs) == -1262267501) {
                break;
            }
        }
        for(i = -103; i < -83; ++i) {
            bs[64] = (byte)i;
            if(authpack.sha1_32(bs) == 1889427503) {
                break;
            }
        }
        for(i = 106; i < 119; ++i) {
            bs[65] = (byte)i;
            if(authpack.sha1_32(bs) == -830345450) {
                break;
            }
        }
        for(i = 95; i < 100; ++i) {
            bs[66] = (byte)i;
            if(authpack.sha1_32(bs) == -194602576) {
                break;
            }
        }
        for(i = 36; i < 47; ++i) {
            bs[67] = (byte)i;
            if(authpack.sha1_32(bs) == 972879186) {
                break;
            }
        }
        for(i = 35; i < 41; ++i) {
            bs[68] = (byte)i;
            if(authpack.sha1_32(bs) == 2009325167) {
                break;
            }
        }
        // 128 is an exclusive bound here, so the largest value tried is 127. A bound above 128
        // would let the cast wrap, turning 128 into -128.
        for(i = 110; i < 128; ++i) {
            bs[69] = (byte)i;
            if(authpack.sha1_32(bs) == -1981190783) {
                break;
            }
        }
        // This target repeats the previous loop's. The buffer hashed to it while this byte was
        // still zero, so the search returns to that state. 0 lies inside the range, so unless an
        // earlier value in the range shares the same 32-bit prefix, the byte ends as 0.
        for(i = -6; i < 9; ++i) {
            bs[70] = (byte)i;
            if(authpack.sha1_32(bs) == -1981190783) {
                break;
            }
        }
        for(i = -94; i < -78; ++i) {
            bs[71] = (byte)i;
            if(authpack.sha1_32(bs) == 1394963364) {
                break;
            }
        }
        for(i = -79; i < -70; ++i) {
            bs[72] = (byte)i;
            if(authpack.sha1_32(bs) == -804438357) {
                break;
            }
        }
        for(i = 48; i < 61; ++i) {
            bs[73] = (byte)i;
            if(authpack.sha1_32(bs) == -1178467762) {
                break;
            }
        }
        for(i = 103; i < 120; ++i) {
            bs[74] = (byte)i;
            if(authpack.sha1_32(bs) == -287019197) {
                break;
            }
        }
        for(i = -20; i < -9; ++i) {
            bs[75] = (byte)i;
            if(authpack.sha1_32(bs) == -1741254344) {
                break;
            }
        }
        for(i = -19; i < -3; ++i) {
            bs[76] = (byte)i;
            if(authpack.sha1_32(bs) == 737022743) {
                break;
            }
        }
        for(i = 0; i < 20; ++i) {
            bs[77] = (byte)i;
            if(authpack.sha1_32(bs) == -276540537) {
                break;
            }
        }
        for(i = -80; i < -62; ++i) {
            bs[78] = (byte)i;
            if(authpack.sha1_32(bs) == 4647559) {
                break;
            }
        }
        for(i = -128; i < -116; ++i) {
            bs[79] = (byte)i;
            if(authpack.sha1_32(bs) == -507877509) {
                break;
            }
        }
        for(i = -26; i < -12; ++i) {
            bs[80] = (byte)i;
            if(authpack.sha1_32(bs) == -1710308770) {
                break;
            }
        }
        for(i = -65; i < -55; ++i) {
            bs[81] = (byte)i;
            if(authpack.sha1_32(bs) == 1848590008) {
                break;
            }
        }
        for(i = -33; i < -10; ++i) {
            bs[82] = (byte)i;
            if(authpack.sha1_32(bs) == -236025013) {
                break;
            }
        }
        for(i = 114; i < 128; ++i) {
            bs[83] = (byte)i;
            if(authpack.sha1_32(bs) == -1731157988) {
                break;
            }
        }
        for(i = 82; i < 99; ++i) {
            bs[84] = (byte)i;
            if(authpack.sha1_32(bs) == 1646314067) {
                break;
            }
        }
        for(i = -122; i < -99; ++i) {
            bs[85] = (byte)i;
            if(authpack.sha1_32(bs) == 1120272306) {
                break;
            }
        }
        for(i = -128; i < -123; ++i) {
            bs[86] = (byte)i;
            if(authpack.sha1_32(bs) == 307111127) {
                break;
            }
        }
        for(i = -119; i < -94; ++i) {
            bs[87] = (byte)i;
            if(authpack.sha1_32(bs) == -559670003) {
                break;
            }
        }
        for(i = 87; i < 90; ++i) {
            bs[88] = (byte)i;
            if(authpack.sha1_32(bs) == -1004535635) {
                break;
            }
        }
        for(i = 123; i < 127; ++i) {
            bs[89] = (byte)i;
            if(authpack.sha1_32(bs) == 688927746) {
                break;
            }
        }
        for(i = -65; i < -44; ++i) {
            bs[90] = (byte)i;
            if(authpack.sha1_32(bs) == -1769835939) {
                break;
            }
        }
        for(i = -19; i < -9; ++i) {
            bs[91] = (byte)i;
            if(authpack.sha1_32(bs) == -145111912) {
                break;
            }
        }
        for(i = 64; i < 78; ++i) {
            bs[92] = (byte)i;
            if(authpack.sha1_32(bs) == -1166827060) {
                break;
            }
        }
        for(i = 102; i < 118; ++i) {
            bs[93] = (byte)i;
            if(authpack.sha1_32(bs) == -898505501) {
                break;
            }
        }
        for(i = -84; i < -62; ++i) {
            bs[94] = (byte)i;
            if(authpack.sha1_32(bs) == -684625142) {
                break;
            }
        }
        for(i = -110; i < -95; ++i) {
            bs[95] = (byte)i;
            if(authpack.sha1_32(bs) == 781619476) {
                break;
            }
        }
        for(i = -56; i < -46; ++i) {
            bs[96] = (byte)i;
            if(authpack.sha1_32(bs) == 906172412) {
                break;
            }
        }
        for(i = 59; i < 84; ++i) {
            bs[97] = (byte)i;
            if(authpack.sha1_32(bs) == 543907650) {
                break;
            }
        }
        for(i = 47; i < 52; ++i) {
            bs[98] = (byte)i;
            if(authpack.sha1_32(bs) == 1767612377) {
                break;
            }
        }
        for(i = -13; i < 3; ++i) {
            bs[99] = (byte)i;
            if(authpack.sha1_32(bs) == 928794667) {
                break;
            }
        }
        for(i = 29; i < 50; ++i) {
            bs[100] = (byte)i;
            if(authpack.sha1_32(bs) == -74716341) {
                break;
            }
        }
        for(i = -118; i < -99; ++i) {
            bs[101] = (byte)i;
            if(authpack.sha1_32(bs) == -1019909263) {
                break;
            }
        }
        for(i = -94; i < -88; ++i) {
            bs[102] = (byte)i;
            if(authpack.sha1_32(bs) == 2028783029) {
                break;
            }
        }
        for(i = -128; i < -123; ++i) {
            bs[103] = (byte)i;
            if(authpack.sha1_32(bs) == -1243933888) {
                break;
            }
        }
        for(i = -128; i < -113; ++i) {
            bs[104] = (byte)i;
            if(authpack.sha1_32(bs) == -1432039390) {
                break;
            }
        }
        for(i = -66; i < -55; ++i) {
            bs[105] = (byte)i;
            if(authpack.sha1_32(bs) == 2093434982) {
                break;
            }
        }
        for(i = -78; i < -65; ++i) {
            bs[106] = (byte)i;
            if(authpack.sha1_32(bs) == 457961050) {
                break;
            }
        }
        // Same target as the loop before. The match is the state where this byte is unchanged from
        // zero, and 0 is inside -15..1.
        for(i = -15; i < 2; ++i) {
            bs[107] = (byte)i;
            if(authpack.sha1_32(bs) == 457961050) {
                break;
            }
        }
        for(i = -117; i < -107; ++i) {
            bs[108] = (byte)i;
            if(authpack.sha1_32(bs) == -1091936974) {
                break;
            }
        }
        for(i = -105; i < -78; ++i) {
            bs[109] = (byte)i;
            if(authpack.sha1_32(bs) == 254276800) {
                break;
            }
        }
        for(i = -123; i < -119; ++i) {
            bs[110] = (byte)i;
            if(authpack.sha1_32(bs) == 1936513993) {
                break;
            }
        }
        for(i = -93; i < -83; ++i) {
            bs[111] = (byte)i;
            if(authpack.sha1_32(bs) == -388926378) {
                break;
            }
        }
        for(i = -22; i < 1; ++i) {
            bs[112] = (byte)i;
            if(authpack.sha1_32(bs) == 1693691765) {
                break;
            }
        }
        for(i = 84; i < 92; ++i) {
            bs[113] = (byte)i;
            if(authpack.sha1_32(bs) == 1710429394) {
                break;
            }
        }
        for(i = -99; i < -71; ++i) {
            bs[114] = (byte)i;
            if(authpack.sha1_32(bs) == 1408817035) {
                break;
            }
        }
        for(i = -128; i < -122; ++i) {
            bs[115] = (byte)i;
            if(authpack.sha1_32(bs) == 414396020) {
                break;
            }
        }
        for(i = -84; i < -69; ++i) {
            bs[116] = (byte)i;
            if(authpack.sha1_32(bs) == 1947765353) {
                break;
            }
        }
        for(i = -28; i < -16; ++i) {
            bs[117] = (byte)i;
            if(authpack.sha1_32(bs) == -1543767754) {
                break;
            }
        }
        for(i = -41; i < -20; ++i) {
            bs[118] = (byte)i;
            if(authpack.sha1_32(bs) == 71344143) {
                break;
            }
        }
        for(i = 8; i < 18; ++i) {
            bs[119] = (byte)i;
            if(authpack.sha1_32(bs) == 371352468) {
                break;
            }
        }
        for(i = -41; i < -22; ++i) {
            bs[120] = (byte)i;
            if(authpack.sha1_32(bs) == -813254376) {
                break;
            }
        }
        for(i = -94; i < -81; ++i) {
            bs[121] = (byte)i;
            if(authpack.sha1_32(bs) == 1745640115) {
                break;
            }
        }
        for(i = -6; i < 2; ++i) {
            bs[122] = (byte)i;
            if(authpack.sha1_32(bs) == 1489415553) {
                break;
            }
        }
        for(i = -102; i < -81; ++i) {
            bs[123] = (byte)i;
            if(authpack.sha1_32(bs) == 1561893184) {
                break;
            }
        }
        for(i = -122; i < -96; ++i) {
            bs[124] = (byte)i;
            if(authpack.sha1_32(bs) == 940274333) {
                break;
            }
        }
        for(i = 59; i < 72; ++i) {
            bs[125] = (byte)i;
            if(authpack.sha1_32(bs) == -610610805) {
                break;
            }
        }
        for(i = -77; i < -59; ++i) {
            bs[126] = (byte)i;
            if(authpack.sha1_32(bs) == -543338105) {
                break;
            }
        }
        for(i = -51; i < -47; ++i) {
            bs[127] = (byte)i;
            if(authpack.sha1_32(bs) == 173818814) {
                break;
            }
        }
        for(i = 5; i < 21; ++i) {
            bs[128] = (byte)i;
            if(authpack.sha1_32(bs) == -969825310) {
                break;
            }
        }
        for(i = -128; i < -122; ++i) {
            bs[129] = (byte)i;
            if(authpack.sha1_32(bs) == 1037373101) {
                break;
            }
        }
        for(i = -90; i < -73; ++i) {
            bs[130] = (byte)i;
            if(authpack.sha1_32(bs) == -2132890353) {
                break;
            }
        }
        for(i = -10; i < 18; ++i) {
            bs[131] = (byte)i;
            if(authpack.sha1_32(bs) == 985226938) {
                break;
            }
        }
        for(i = -87; i < -65; ++i) {
            bs[132] = (byte)i;
            if(authpack.sha1_32(bs) == -1488819255) {
                break;
            }
        }
        for(i = -9; i < 17; ++i) {
            bs[133] = (byte)i;
            if(authpack.sha1_32(bs) == 1674657984) {
                break;
            }
        }
        for(i = 1; i < 17; ++i) {
            bs[134] = (byte)i;
            if(authpack.sha1_32(bs) == 1914285283) {
                break;
            }
        }
        for(i = 31; i < 45; ++i) {
            bs[135] = (byte)i;
            if(authpack.sha1_32(bs) == 1200818579) {
                break;
            }
        }
        for(i = -128; i < -107; ++i) {
            bs[136] = (byte)i;
            if(authpack.sha1_32(bs) == -767242509) {
                break;
            }
        }
        for(i = 100; i < 117; ++i) {
            bs[137] = (byte)i;
            if(authpack.sha1_32(bs) == -774044364) {
                break;
            }
        }
        for(i = -85; i < -73; ++i) {
            bs[138] = (byte)i;
            if(authpack.sha1_32(bs) == -2041037779) {
                break;
            }
        }
        for(i = 3; i < 25; ++i) {
            bs[139] = (byte)i;
            if(authpack.sha1_32(bs) == -1250038288) {
                break;
            }
        }
        for(i = -18; i < 0; ++i) {
            bs[140] = (byte)i;
            if(authpack.sha1_32(bs) == -1503291191) {
                break;
            }
        }
        for(i = 123; i < 128; ++i) {
            bs[141] = (byte)i;
            if(authpack.sha1_32(bs) == -2104297037) {
                break;
            }
        }
        for(i = -13; i < -8; ++i) {
            bs[142] = (byte)i;
            if(authpack.sha1_32(bs) == 1668558259) {
                break;
            }
        }
        // Repeated target again. It is met once this byte is back at 0, which the range -11..4
        // includes.
        for(i = -11; i < 5; ++i) {
            bs[143] = (byte)i;
            if(authpack.sha1_32(bs) == 1668558259) {
                break;
            }
        }
        for(i = -42; i < -22; ++i) {
            bs[144] = (byte)i;
            if(authpack.sha1_32(bs) == -1737357363) {
                break;
            }
        }
        for(i = 45; i < 64; ++i) {
            bs[145] = (byte)i;
            if(authpack.sha1_32(bs) == 286763259) {
                break;
            }
        }
        for(i = 111; i < 125; ++i) {
            bs[146] = (byte)i;
            if(authpack.sha1_32(bs) == 1224536897) {
                break;
            }
        }
        for(i = 53; i < 64; ++i) {
            bs[147] = (byte)i;
            if(authpack.sha1_32(bs) == 999412134) {
                break;
            }
        }
        for(i = -39; i < -25; ++i) {
            bs[148] = (byte)i;
            if(authpack.sha1_32(bs) == 761457670) {
                break;
            }
        }
        for(i = -119; i < -108; ++i) {
            bs[149] = (byte)i;
            if(authpack.sha1_32(bs) == -571534949) {
                break;
            }
        }
        for(i = -11; i < 4; ++i) {
            bs[150] = (byte)i;
            if(authpack.sha1_32(bs) == 664947797) {
                break;
            }
        }
        for(i = 103; i < 122; ++i) {
            bs[151] = (byte)i;
            if(authpack.sha1_32(bs) == -523668449) {
                break;
            }
        }
        for(i = 107; i < 128; ++i) {
            bs[152] = (byte)i;
            if(authpack.sha1_32(bs) == -505653078) {
                break;
            }
        }
        for(i = -63; i < -41; ++i) {
            bs[153] = (byte)i;
            if(authpack.sha1_32(bs) == 2127747491) {
                break;
            }
        }
        for(i = 17; i < 41; ++i) {
            bs[154] = (byte)i;
            if(authpack.sha1_32(bs) == -1429450244) {
                break;
            }
        }
        for(i = 94; i < 111; ++i) {
            bs[155] = (byte)i;
            if(authpack.sha1_32(bs) == 2045630024) {
                break;
            }
        }
        for(i = 47; i < 58; ++i) {
            bs[156] = (byte)i;
            if(authpack.sha1_32(bs) == -2015921688) {
                break;
            }
        }
        for(i = 23; i < 32; ++i) {
            bs[157] = (byte)i;
            if(authpack.sha1_32(bs) == 1381176099) {
                break;
            }
        }
        for(i = 81; i < 96; ++i) {
            bs[158] = (byte)i;
            if(authpack.sha1_32(bs) == -2135796958) {
                break;
            }
        }
        for(i = 88; i < 108; ++i) {
            bs[159] = (byte)i;
            if(authpack.sha1_32(bs) == 1718242600) {
                break;
            }
        }
        for(i = 23; i < 29; ++i) {
            bs[160] = (byte)i;
            if(authpack.sha1_32(bs) == -1260240450) {
                break;
            }
        }
        for(i = -109; i < -97; ++i) {
            bs[161] = (byte)i;
            if(authpack.sha1_32(bs) == -24474373) {
                break;
            }
        }
        for(i = -65; i < -52; ++i) {
            bs[162] = (byte)i;
            if(authpack.sha1_32(bs) == 1897805592) {
                break;
            }
        }
        for(i = -36; i < -10; ++i) {
            bs[163] = (byte)i;
            if(authpack.sha1_32(bs) == -1572419557) {
                break;
            }
        }
        for(i = -36; i < -24; ++i) {
            bs[164] = (byte)i;
            if(authpack.sha1_32(bs) == -1743922393) {
                break;
            }
        }
        for(i = -92; i < -77; ++i) {
            bs[165] = (byte)i;
            if(authpack.sha1_32(bs) == 1024914529) {
                break;
            }
        }
        for(i = -35; i < -24; ++i) {
            bs[166] = (byte)i;
            if(authpack.sha1_32(bs) == -1776774327) {
                break;
            }
        }
        for(i = -86; i < -58; ++i) {
            bs[167] = (byte)i;
            if(authpack.sha1_32(bs) == -1404618574) {
                break;
            }
        }
        for(i = 55; i < 76; ++i) {
            bs[168] = (byte)i;
            if(authpack.sha1_32(bs) == -1062562759) {
                break;
            }
        }
        for(i = -113; i < -91; ++i) {
            bs[169] = (byte)i;
            if(authpack.sha1_32(bs) == -214198390) {
                break;
            }
        }
        for(i = 118; i < 124; ++i) {
            bs[170] = (byte)i;
            if(authpack.sha1_32(bs) == 2079798528) {
                break;
            }
        }
        for(i = -98; i < -79; ++i) {
            bs[171] = (byte)i;
            if(authpack.sha1_32(bs) == 1367903129) {
                break;
            }
        }
        for(i = 13; i < 31; ++i) {
            bs[172] = (byte)i;
            if(authpack.sha1_32(bs) == -1509851638) {
                break;
            }
        }
        for(i = -105; i < -81; ++i) {
            bs[173] = (byte)i;
            if(authpack.sha1_32(bs) == 1758112328) {
                break;
            }
        }
        for(i = -25; i < -9; ++i) {
            bs[174] = (byte)i;
            if(authpack.sha1_32(bs) == 1262814094) {
                break;
            }
        }
        for(i = 68; i < 84; ++i) {
            bs[175] = (byte)i;
            if(authpack.sha1_32(bs) == -467017522) {
                break;
            }
        }
        for(i = 55; i < 67; ++i) {
            bs[176] = (byte)i;
            if(authpack.sha1_32(bs) == 646202074) {
                break;
            }
        }
        for(i = -84; i < -81; ++i) {
            bs[177] = (byte)i;
            if(authpack.sha1_32(bs) == 770328176) {
                break;
            }
        }
        for(i = 88; i < 95; ++i) {
            bs[178] = (byte)i;
            if(authpack.sha1_32(bs) == -1831605223) {
                break;
            }
        }
        for(i = -94; i < -82; ++i) {
            bs[179] = (byte)i;
            if(authpack.sha1_32(bs) == -1240953962) {
                break;
            }
        }
        for(i = 96; i < 117; ++i) {
            bs[180] = (byte)i;
            if(authpack.sha1_32(bs) == 1911287608) {
                break;
            }
        }
        for(i = -110; i < -97; ++i) {
            bs[181] = (byte)i;
            if(authpack.sha1_32(bs) == 1239833275) {
                break;
            }
        }
        for(i = 30; i < 47; ++i) {
            bs[182] = (byte)i;
            if(authpack.sha1_32(bs) == 1707294494) {
                break;
            }
        }
        for(i = 33; i < 57; ++i) {
            bs[183] = (byte)i;
            if(authpack.sha1_32(bs) == -1670998151) {
                break;
            }
        }
        for(i = 109; i < 117; ++i) {
            bs[184] = (byte)i;
            if(authpack.sha1_32(bs) == 1290944345) {
                break;
            }
        }
        for(i = 56; i < 79; ++i) {
            bs[185] = (byte)i;
            if(authpack.sha1_32(bs) == 483860602) {
                break;
            }
        }
        for(i = 7; i < 26; ++i) {
            bs[186] = (byte)i;
            if(authpack.sha1_32(bs) == -1175710810) {
                break;
            }
        }
        for(i = -66; i < -52; ++i) {
            bs[187] = (byte)i;
            if(authpack.sha1_32(bs) == -94779174) {
                break;
            }
        }
        for(i = 108; i < 127; ++i) {
            bs[188] = (byte)i;
            if(authpack.sha1_32(bs) == -994073220) {
                break;
            }
        }
        for(i = -96; i < -84; ++i) {
            bs[189] = (byte)i;
            if(authpack.sha1_32(bs) == 724194152) {
                break;
            }
        }
        for(i = -6; i < 10; ++i) {
            bs[190] = (byte)i;
            if(authpack.sha1_32(bs) == -1692185167) {
                break;
            }
        }
        for(i = -6; i < 8; ++i) {
            bs[191] = (byte)i;
            if(authpack.sha1_32(bs) == -1578252576) {
                break;
            }
        }
        for(i = -35; i < -11; ++i) {
            bs[192] = (byte)i;
            if(authpack.sha1_32(bs) == 425526096) {
                break;
            }
        }
        for(i = -89; i < -71; ++i) {
            bs[193] = (byte)i;
            if(authpack.sha1_32(bs) == -1197866730) {
                break;
            }
        }
        for(i = 77; i < 90; ++i) {
            bs[194] = (byte)i;
            if(authpack.sha1_32(bs) == 1605562697) {
                break;
            }
        }
        for(i = -6; i < 13; ++i) {
            bs[195] = (byte)i;
            if(authpack.sha1_32(bs) == -1078929540) {
                break;
            }
        }
        for(i = 90; i < 108; ++i) {
            bs[196] = (byte)i;
            if(authpack.sha1_32(bs) == -1254994334) {
                break;
            }
        }
        for(i = -118; i < -99; ++i) {
            bs[197] = (byte)i;
            if(authpack.sha1_32(bs) == 624523059) {
                break;
            }
        }
        for(i = 45; i < 55; ++i) {
            bs[198] = (byte)i;
            if(authpack.sha1_32(bs) == 1001370478) {
                break;
            }
        }
        for(i = -11; i < 7; ++i) {
            bs[199] = (byte)i;
            if(authpack.sha1_32(bs) == 1224410263) {
                break;
            }
        }
        for(i = -77; i < -74; ++i) {
            bs[200] = (byte)i;
            if(authpack.sha1_32(bs) == -688597262) {
                break;
            }
        }
        for(i = 65; i < 94; ++i) {
            bs[201] = (byte)i;
            if(authpack.sha1_32(bs) == 1393158614) {
                break;
            }
        }
        for(i = -13; i < 0; ++i) {
            bs[202] = (byte)i;
            if(authpack.sha1_32(bs) == -163301735) {
                break;
            }
        }
        for(i = -17; i < 4; ++i) {
            bs[203] = (byte)i;
            if(authpack.sha1_32(bs) == -1759485247) {
                break;
            }
        }
        for(i = 55; i < 76; ++i) {
            bs[204] = (byte)i;
            if(authpack.sha1_32(bs) == 1764841021) {
                break;
            }
        }
        for(i = 76; i < 84; ++i) {
            bs[205] = (byte)i;
            if(authpack.sha1_32(bs) == -705686182) {
                break;
            }
        }
        for(i = -96; i < -83; ++i) {
            bs[206] = (byte)i;
            if(authpack.sha1_32(bs) == 776816414) {
                break;
            }
        }
        for(i = -23; i < -13; ++i) {
            bs[207] = (byte)i;
            if(authpack.sha1_32(bs) == -1638913432) {
                break;
            }
        }
        for(i = 94; i < 109; ++i) {
            bs[208] = (byte)i;
            if(authpack.sha1_32(bs) == 1171750218) {
                break;
            }
        }
        for(i = 24; i < 31; ++i) {
            bs[209] = (byte)i;
            if(authpack.sha1_32(bs) == -1372889848) {
                break;
            }
        }
        for(i = 58; i < 76; ++i) {
            bs[210] = (byte)i;
            if(authpack.sha1_32(bs) == -603393648) {
                break;
            }
        }
        for(i = 11; i < 37; ++i) {
            bs[211] = (byte)i;
            if(authpack.sha1_32(bs) == 1485986927) {
                break;
            }
        }
        for(i = 88; i < 111; ++i) {
            bs[212] = (byte)i;
            if(authpack.sha1_32(bs) == 1704360157) {
                break;
            }
        }
        for(i = -62; i < -59; ++i) {
            bs[213] = (byte)i;
            if(authpack.sha1_32(bs) == -1762986634) {
                break;
            }
        }
        for(i = -60; i < -46; ++i) {
            bs[214] = (byte)i;
            if(authpack.sha1_32(bs) == 1000629608) {
                break;
            }
        }
        for(i = 107; i < 121; ++i) {
            bs[215] = (byte)i;
            if(authpack.sha1_32(bs) == 732306383) {
                break;
            }
        }
        for(i = 95; i < 105; ++i) {
            bs[216] = (byte)i;
            if(authpack.sha1_32(bs) == -345479643) {
                break;
            }
        }
        for(i = 87; i < 103; ++i) {
            bs[217] = (byte)i;
            if(authpack.sha1_32(bs) == -397740530) {
                break;
            }
        }
        for(i = -25; i < -4; ++i) {
            bs[218] = (byte)i;
            if(authpack.sha1_32(bs) == 378687816) {
                break;
            }
        }
        for(i = -22; i < -14; ++i) {
            bs[219] = (byte)i;
            if(authpack.sha1_32(bs) == 1690642220) {
                break;
            }
        }
        for(i = 43; i < 67; ++i) {
            bs[220] = (byte)i;
            if(authpack.sha1_32(bs) == 74987461) {
                break;
            }
        }
        for(i = 49; i < 56; ++i) {
            bs[221] = (byte)i;
            if(authpack.sha1_32(bs) == 1758160894) {
                break;
            }
        }
        for(i = -99; i < -81; ++i) {
            bs[222] = (byte)i;
            if(authpack.sha1_32(bs) == -606532103) {
                break;
            }
        }
        for(i = 22; i < 45; ++i) {
            bs[223] = (byte)i;
            if(authpack.sha1_32(bs) == -776485780) {
                break;
            }
        }
        for(i = 50; i < 73; ++i) {
            bs[224] = (byte)i;
            if(authpack.sha1_32(bs) == 951041619) {
                break;
            }
        }
        for(i = 113; i < 119; ++i) {
            bs[225] = (byte)i;
            if(authpack.sha1_32(bs) == -576732799) {
                break;
            }
        }
        for(i = -35; i < -6; ++i) {
            bs[226] = (byte)i;
            if(authpack.sha1_32(bs) == -1928807216) {
                break;
            }
        }
        for(i = 59; i < 78; ++i) {
            bs[227] = (byte)i;
            if(authpack.sha1_32(bs) == 157851304) {
                break;
            }
        }
        for(i = -68; i < -56; ++i) {
            bs[228] = (byte)i;
            if(authpack.sha1_32(bs) == -2006275506) {
                break;
            }
        }
        for(i = -43; i < -33; ++i) {
            bs[229] = (byte)i;
            if(authpack.sha1_32(bs) == -883277774) {
                break;
            }
        }
        for(i = -81; i < -69; ++i) {
            bs[230] = (byte)i;
            if(authpack.sha1_32(bs) == 1860300464) {
                break;
            }
        }
        for(i = -12; i < 2; ++i) {
            bs[231] = (byte)i;
            if(authpack.sha1_32(bs) == 860688761) {
                break;
            }
        }
        for(i = -52; i < -22; ++i) {
            bs[232] = (byte)i;
            if(authpack.sha1_32(bs) == -854327591) {
                break;
            }
        }
        for(i = 9; i < 25; ++i) {
            bs[233] = (byte)i;
            if(authpack.sha1_32(bs) == -1853784371) {
                break;
            }
        }
        for(i = 116; i < 126; ++i) {
            bs[234] = (byte)i;
            if(authpack.sha1_32(bs) == -941457358) {
                break;
            }
        }
        for(i = 77; i < 86; ++i) {
            bs[235] = (byte)i;
            if(authpack.sha1_32(bs) == -1843484597) {
                break;
            }
        }
        for(i = -74; i < -51; ++i) {
            bs[236] = (byte)i;
            if(authpack.sha1_32(bs) == -2028140077) {
                break;
            }
        }
        for(i = -98; i < -86; ++i) {
            bs[237] = (byte)i;
            if(authpack.sha1_32(bs) == 1239712254) {
                break;
            }
        }
        for(i = 92; i < 101; ++i) {
            bs[238] = (byte)i;
            if(authpack.sha1_32(bs) == 1905482060) {
                break;
            }
        }
        for(i = 106; i < 122; ++i) {
            bs[239] = (byte)i;
            if(authpack.sha1_32(bs) == -2131832392) {
                break;
            }
        }
        for(i = -108; i < -98; ++i) {
            bs[240] = (byte)i;
            if(authpack.sha1_32(bs) == -1469765069) {
                break;
            }
        }
        for(i = 87; i < 114; ++i) {
            bs[241] = (byte)i;
            if(authpack.sha1_32(bs) == -2142256572) {
                break;
            }
        }
        for(i = -128; i < -123; ++i) {
            bs[242] = (byte)i;
            if(authpack.sha1_32(bs) == -609891382) {
                break;
            }
        }
        // Only 126 and 127 are tried. If neither matched, 127 would stay.
        for(i = 126; i < 128; ++i) {
            bs[243] = (byte)i;
            if(authpack.sha1_32(bs) == 1418860592) {
                break;
            }
        }
        for(i = -124; i < -102; ++i) {
            bs[244] = (byte)i;
            if(authpack.sha1_32(bs) == 1659468264) {
                break;
            }
        }
        for(i = 73; i < 91; ++i) {
            bs[245] = (byte)i;
            if(authpack.sha1_32(bs) == -388738392) {
                break;
            }
        }
        for(i = -31; i < -28; ++i) {
            bs[246] = (byte)i;
            if(authpack.sha1_32(bs) == 1951365548) {
                break;
            }
        }
        for(i = 21; i < 34; ++i) {
            bs[247] = (byte)i;
            if(authpack.sha1_32(bs) == 388901645) {
                break;
            }
        }
        for(i = 37; i < 63; ++i) {
            bs[248] = (byte)i;
            if(authpack.sha1_32(bs) == 1203200791) {
                break;
            }
        }
        for(i = 113; i < 122; ++i) {
            bs[249] = (byte)i;
            if(authpack.sha1_32(bs) == -60837302) {
                break;
            }
        }
        for(i = -128; i < -120; ++i) {
            bs[250] = (byte)i;
            if(authpack.sha1_32(bs) == -1678948381) {
                break;
            }
        }
        for(i = -51; i < -39; ++i) {
            bs[251] = (byte)i;
            if(authpack.sha1_32(bs) == 4599305) {
                break;
            }
        }
        for(i = 23; i < 46; ++i) {
            bs[252] = (byte)i;
            if(authpack.sha1_32(bs) == -879149812) {
                break;
            }
        }
        for(i = 80; i < 95; ++i) {
            bs[253] = (byte)i;
            if(authpack.sha1_32(bs) == 409678984) {
                break;
            }
        }
        for(i = -6; i < 5; ++i) {
            bs[254] = (byte)i;
            if(authpack.sha1_32(bs) == -210133609) {
                break;
            }
        }
        for(i = 32; i < 49; ++i) {
            bs[255] = (byte)i;
            if(authpack.sha1_32(bs) == -1783815748) {
                break;
            }
        }
        for(i = -62; i < -55; ++i) {
            bs[256] = (byte)i;
            if(authpack.sha1_32(bs) == -854672934) {
                break;
            }
        }
        for(i = 63; i < 75; ++i) {
            bs[257] = (byte)i;
            if(authpack.sha1_32(bs) == -1608465294) {
                break;
            }
        }
        for(i = -29; i < 1; ++i) {
            bs[258] = (byte)i;
            if(authpack.sha1_32(bs) == 1572723687) {
                break;
            }
        }
        for(i = 32; i < 40; ++i) {
            bs[259] = (byte)i;
            if(authpack.sha1_32(bs) == -1039648767) {
                break;
            }
        }
        for(i = 111; i < 128; ++i) {
            bs[260] = (byte)i;
            if(authpack.sha1_32(bs) == -1842321233) {
                break;
            }
        }
        for(i = 81; i < 108; ++i) {
            bs[261] = (byte)i;
            if(authpack.sha1_32(bs) == 505363627) {
                break;
            }
        }
        for(i = 39; i < 43; ++i) {
            bs[262] = (byte)i;
            if(authpack.sha1_32(bs) == -678702380) {
                break;
            }
        }
        for(i = 100; i < 112; ++i) {
            bs[263] = (byte)i;
            if(authpack.sha1_32(bs) == -2142771388) {
                break;
            }
        }
        for(i = -67; i < -53; ++i) {
            bs[264] = (byte)i;
            if(authpack.sha1_32(bs) == 1777839222) {
                break;
            }
        }
        for(i = -80; i < -62; ++i) {
            bs[265] = (byte)i;
            if(authpack.sha1_32(bs) == -1591080321) {
                break;
            }
        }
        for(i = 114; i < 128; ++i) {
            bs[266] = (byte)i;
            if(authpack.sha1_32(bs) == 528646535) {
                break;
            }
        }
        for(i = -122; i < -94; ++i) {
            bs[267] = (byte)i;
            if(authpack.sha1_32(bs) == 659190833) {
                break;
            }
        }
        for(i = -24; i < -9; ++i) {
            bs[268] = (byte)i;
            if(authpack.sha1_32(bs) == -1145574512) {
                break;
            }
        }
        for(i = 85; i < 106; ++i) {
            bs[269] = (byte)i;
            if(authpack.sha1_32(bs) == -684328935) {
                break;
            }
        }
        for(i = -18; i < -2; ++i) {
            bs[270] = (byte)i;
            if(authpack.sha1_32(bs) == -1510829573) {
                break;
            }
        }
        for(i = 114; i < 128; ++i) {
            bs[271] = (byte)i;
            if(authpack.sha1_32(bs) == -1823694155) {
                break;
            }
        }
        for(i = 4; i < 32; ++i) {
            bs[272] = (byte)i;
            if(authpack.sha1_32(bs) == -1716061088) {
                break;
            }
        }
        for(i = 78; i < 93; ++i) {
            bs[273] = (byte)i;
            if(authpack.sha1_32(bs) == -1573452706) {
                break;
            }
        }
        for(i = 117; i < 128; ++i) {
            bs[274] = (byte)i;
            if(authpack.sha1_32(bs) == 105656307) {
                break;
            }
        }
        for(i = 91; i < 117; ++i) {
            bs[275] = (byte)i;
            if(authpack.sha1_32(bs) == 135928368) {
                break;
            }
        }
        for(i = 106; i < 128; ++i) {
            bs[276] = (byte)i;
            if(authpack.sha1_32(bs) == 742116410) {
                break;
            }
        }
        for(i = 81; i < 102; ++i) {
            bs[277] = (byte)i;
            if(authpack.sha1_32(bs) == -757554122) {
                break;
            }
        }
        for(i = -113; i < -85; ++i) {
            bs[278] = (byte)i;
            if(authpack.sha1_32(bs) == 2063411021) {
                break;
            }
        }
        for(i = 53; i < 73; ++i) {
            bs[279] = (byte)i;
            if(authpack.sha1_32(bs) == 1311750164) {
                break;
            }
        }
        for(i = -91; i < -83; ++i) {
            bs[280] = (byte)i;
            if(authpack.sha1_32(bs) == 91800205) {
                break;
            }
        }
        for(i = -6; i < 6; ++i) {
            bs[281] = (byte)i;
            if(authpack.sha1_32(bs) == -395383167) {
                break;
            }
        }
        for(i = -98; i < -78; ++i) {
            bs[282] = (byte)i;
            if(authpack.sha1_32(bs) == -1952767939) {
                break;
            }
        }
        for(i = 35; i < 50; ++i) {
            bs[283] = (byte)i;
            if(authpack.sha1_32(bs) == -1773932212) {
                break;
            }
        }
        for(i = 78; i < 94; ++i) {
            bs[284] = (byte)i;
            if(authpack.sha1_32(bs) == -784658741) {
                break;
            }
        }
        for(i = 53; i < 60; ++i) {
            bs[285] = (byte)i;
            if(authpack.sha1_32(bs) == -309375604) {
                break;
            }
        }
        for(i = 44; i < 65; ++i) {
            bs[286] = (byte)i;
            if(authpack.sha1_32(bs) == -2086863073) {
                break;
            }
        }
        for(i = -37; i < -10; ++i) {
            bs[287] = (byte)i;
            if(authpack.sha1_32(bs) == 458468714) {
                break;
            }
        }
        for(i = 115; i < 118; ++i) {
            bs[288] = (byte)i;
            if(authpack.sha1_32(bs) == -463140975) {
                break;
            }
        }
        for(i = 108; i < 128; ++i) {
            bs[289] = (byte)i;
            if(authpack.sha1_32(bs) == 836776785) {
                break;
            }
        }
        for(i = 111; i < 128; ++i) {
            bs[290] = (byte)i;
            if(authpack.sha1_32(bs) == 372959646) {
                break;
            }
        }
        // Repeated target. The first value tried is 0, which restores the state already hashed, so
        // the loop normally stops on its first pass.
        for(i = 0; i < 6; ++i) {
            bs[291] = (byte)i;
            if(authpack.sha1_32(bs) == 372959646) {
                break;
            }
        }
        for(i = 43; i < 69; ++i) {
            bs[292] = (byte)i;
            if(authpack.sha1_32(bs) == -2055013348) {
                break;
            }
        }
        for(i = 26; i < 37; ++i) {
            bs[293] = (byte)i;
            if(authpack.sha1_32(bs) == 123598402) {
                break;
            }
        }
        for(i = -83; i < -61; ++i) {
            bs[294] = (byte)i;
            if(authpack.sha1_32(bs) == 1010373068) {
                break;
            }
        }
        for(i = -9; i < 13; ++i) {
            bs[295] = (byte)i;
            if(authpack.sha1_32(bs) == 778586807) {
                break;
            }
        }
        for(i = 106; i < 128; ++i) {
            bs[296] = (byte)i;
            if(authpack.sha1_32(bs) == -775557816) {
                break;
            }
        }
        for(i = 0; i < 21; ++i) {
            bs[297] = (byte)i;
            if(authpack.sha1_32(bs) == 853432794) {
                break;
            }
        }
        for(i = 42; i < 53; ++i) {
            bs[298] = (byte)i;
            if(authpack.sha1_32(bs) == 1050477579) {
                break;
            }
        }
        for(i = 121; i < 128; ++i) {
            bs[299] = (byte)i;
            if(authpack.sha1_32(bs) == 1246895843) {
                break;
            }
        }
        for(i = -115; i < -99; ++i) {
            bs[300] = (byte)i;
            if(authpack.sha1_32(bs) == 1487499823) {
                break;
            }
        }
        for(i = -57; i < -44; ++i) {
            bs[301] = (byte)i;
            if(authpack.sha1_32(bs) == -2088364607) {
                break;
            }
        }
        for(i = 82; i < 105; ++i) {
            bs[302] = (byte)i;
            if(authpack.sha1_32(bs) == 274549649) {
                break;
            }
        }
        for(i = -5; i < 20; ++i) {
            bs[303] = (byte)i;
            if(authpack.sha1_32(bs) == 1138640265) {
                break;
            }
        }
        for(i = -42; i < -28; ++i) {
            bs[304] = (byte)i;
            if(authpack.sha1_32(bs) == 402057206) {
                break;
            }
        }
        for(i = 81; i < 86; ++i) {
            bs[305] = (byte)i;
            if(authpack.sha1_32(bs) == -2081427254) {
                break;
            }
        }
        for(i = 59; i < 77; ++i) {
            bs[306] = (byte)i;
            if(authpack.sha1_32(bs) == 985667899) {
                break;
            }
        }
        for(i = 115; i < 126; ++i) {
            bs[307] = (byte)i;
            if(authpack.sha1_32(bs) == -48882603) {
                break;
            }
        }
        for(i = 121; i < 128; ++i) {
            bs[308] = (byte)i;
            if(authpack.sha1_32(bs) == 1878130041) {
                break;
            }
        }
        for(i = -113; i < -104; ++i) {
            bs[309] = (byte)i;
            if(authpack.sha1_32(bs) == 887156316) {
                break;
            }
        }
        for(i = 61; i < 81; ++i) {
            bs[310] = (byte)i;
            if(authpack.sha1_32(bs) == -84454687) {
                break;
            }
        }
        for(i = -62; i < -39; ++i) {
            bs[311] = (byte)i;
            if(authpack.sha1_32(bs) == 1408444576) {
                break;
            }
        }
        for(i = 27; i < 43; ++i) {
            bs[312] = (byte)i;
            if(authpack.sha1_32(bs) == 650828826) {
                break;
            }
        }
        for(i = -51; i < -27; ++i) {
            bs[313] = (byte)i;
            if(authpack.sha1_32(bs) == 2004992471) {
                break;
            }
        }
        for(i = 45; i < 59; ++i) {
            bs[314] = (byte)i;
            if(authpack.sha1_32(bs) == -1874712460) {
                break;
            }
        }
        for(i = 44; i < 59; ++i) {
            bs[315] = (byte)i;
            if(authpack.sha1_32(bs) == -268109280) {
                break;
            }
        }
        for(i = 6; i < 15; ++i) {
            bs[316] = (byte)i;
            if(authpack.sha1_32(bs) == -1352259071) {
                break;
            }
        }
        // Repeated target with a three-value range. -1 is tried first, then 0, which gives back
        // the earlier digest.
        for(i = -1; i < 2; ++i) {
            bs[317] = (byte)i;
            if(authpack.sha1_32(bs) == -1352259071) {
                break;
            }
        }
        for(i = -78; i < -63; ++i) {
            bs[318] = (byte)i;
            if(authpack.sha1_32(bs) == -746069211) {
                break;
            }
        }
        for(i = 43; i < 61; ++i) {
            bs[319] = (byte)i;
            if(authpack.sha1_32(bs) == 820730934) {
                break;
            }
        }
        for(i = -120; i < -98; ++i) {
            bs[320] = (byte)i;
            if(authpack.sha1_32(bs) == 222734691) {
                break;
            }
        }
        for(i = 23; i < 42; ++i) {
            bs[321] = (byte)i;
            if(authpack.sha1_32(bs) == 719841813) {
                break;
            }
        }
        for(i = -16; i < 9; ++i) {
            bs[322] = (byte)i;
            if(authpack.sha1_32(bs) == 215755131) {
                break;
            }
        }
        for(i = 31; i < 54; ++i) {
            bs[323] = (byte)i;
            if(authpack.sha1_32(bs) == 698837257) {
                break;
            }
        }
        for(i = -44; i < -25; ++i) {
            bs[324] = (byte)i;
            if(authpack.sha1_32(bs) == -1031995355) {
                break;
            }
        }
        for(i = -56; i < -40; ++i) {
            bs[325] = (byte)i;
            if(authpack.sha1_32(bs) == 945787746) {
                break;
            }
        }
        for(i = 123; i < 128; ++i) {
            bs[326] = (byte)i;
            if(authpack.sha1_32(bs) == 288085645) {
                break;
            }
        }
        for(i = -42; i < -24; ++i) {
            bs[327] = (byte)i;
            if(authpack.sha1_32(bs) == -408475429) {
                break;
            }
        }
        for(i = 5; i < 7; ++i) {
            bs[328] = (byte)i;
            if(authpack.sha1_32(bs) == -1286749969) {
                break;
            }
        }
        for(i = 81; i < 92; ++i) {
            bs[329] = (byte)i;
            if(authpack.sha1_32(bs) == -1218947223) {
                break;
            }
        }
        for(i = -98; i < -87; ++i) {
            bs[330] = (byte)i;
            if(authpack.sha1_32(bs) == 1552956212) {
                break;
            }
        }
        for(i = 19; i < 34; ++i) {
            bs[331] = (byte)i;
            if(authpack.sha1_32(bs) == 119311779) {
                break;
            }
        }
        for(i = -91; i < -75; ++i) {
            bs[332] = (byte)i;
            if(authpack.sha1_32(bs) == 1192016195) {
                break;
            }
        }
        for(i = 1; i < 15; ++i) {
            bs[333] = (byte)i;
            if(authpack.sha1_32(bs) == -2111348758) {
                break;
            }
        }
        for(i = -87; i < -58; ++i) {
            bs[334] = (byte)i;
            if(authpack.sha1_32(bs) == 1913315324) {
                break;
            }
        }
        for(i = -90; i < -69; ++i) {
            bs[335] = (byte)i;
            if(authpack.sha1_32(bs) == 356210421) {
                break;
            }
        }
        for(i = 85; i < 107; ++i) {
            bs[336] = (byte)i;
            if(authpack.sha1_32(bs) == 228919392) {
                break;
            }
        }
        for(i = -85; i < -73; ++i) {
            bs[337] = (byte)i;
            if(authpack.sha1_32(bs) == 353315483) {
                break;
            }
        }
        for(i = 105; i < 128; ++i) {
            bs[338] = (byte)i;
            if(authpack.sha1_32(bs) == -484028019) {
                break;
            }
        }
        for(i = -12; i < 14; ++i) {
            bs[339] = (byte)i;
            if(authpack.sha1_32(bs) == 1459453823) {
                break;
            }
        }
        for(i = -45; i < -21; ++i) {
            bs[340] = (byte)i;
            if(authpack.sha1_32(bs) == -1363489497) {
                break;
            }
        }
        for(i = -128; i < -110; ++i) {
            bs[341] = (byte)i;
            if(authpack.sha1_32(bs) == 1610141088) {
                break;
            }
        }
        for(i = 9; i < 25; ++i) {
            bs[342] = (byte)i;
            if(authpack.sha1_32(bs) == -2038139538) {
                break;
            }
        }
        for(i = 31; i < 42; ++i) {
            bs[343] = (byte)i;
            if(authpack.sha1_32(bs) == 1081627049) {
                break;
            }
        }
        for(i = 118; i < 128; ++i) {
            bs[344] = (byte)i;
            if(authpack.sha1_32(bs) == 1137814380) {
                break;
            }
        }
        for(i = -127; i < -113; ++i) {
            bs[345] = (byte)i;
            if(authpack.sha1_32(bs) == -1420546603) {
                break;
            }
        }
        for(i = 50; i < 54; ++i) {
            bs[346] = (byte)i;
            if(authpack.sha1_32(bs) == 100833489) {
                break;
            }
        }
        for(i = -3; i < 17; ++i) {
            bs[347] = (byte)i;
            if(authpack.sha1_32(bs) == -1434864782) {
                break;
            }
        }
        for(i = 90; i < 103; ++i) {
            bs[348] = (byte)i;
            if(authpack.sha1_32(bs) == 249081352) {
                break;
            }
        }
        for(i = -128; i < -122; ++i) {
            bs[349] = (byte)i;
            if(authpack.sha1_32(bs) == -493740991) {
                break;
            }
        }
        for(i = -128; i < -113; ++i) {
            bs[350] = (byte)i;
            if(authpack.sha1_32(bs) == -1725361093) {
                break;
            }
        }
        for(i = 90; i < 99; ++i) {
            bs[351] = (byte)i;
            if(authpack.sha1_32(bs) == -207640779) {
                break;
            }
        }
        for(i = -81; i < -74; ++i) {
            bs[352] = (byte)i;
            if(authpack.sha1_32(bs) == -976597368) {
                break;
            }
        }
        for(i = 58; i < 84; ++i) {
            bs[353] = (byte)i;
            if(authpack.sha1_32(bs) == -180702934) {
                break;
            }
        }
        for(i = 46; i < 60; ++i) {
            bs[354] = (byte)i;
            if(authpack.sha1_32(bs) == -302008601) {
                break;
            }
        }
        for(i = -113; i < -96; ++i) {
            bs[355] = (byte)i;
            if(authpack.sha1_32(bs) == 1383665314) {
                break;
            }
        }
        for(i = 9; i < 22; ++i) {
            bs[356] = (byte)i;
            if(authpack.sha1_32(bs) == 866244298) {
                break;
            }
        }
        for(i = 2; i < 9; ++i) {
            bs[357] = (byte)i;
            if(authpack.sha1_32(bs) == 1608873358) {
                break;
            }
        }
        for(i = 75; i < 87; ++i) {
            bs[358] = (byte)i;
            if(authpack.sha1_32(bs) == 2059828451) {
                break;
            }
        }
        for(i = -25; i < -11; ++i) {
            bs[359] = (byte)i;
            if(authpack.sha1_32(bs) == 947522345) {
                break;
            }
        }
        for(i = -115; i < -97; ++i) {
            bs[360] = (byte)i;
            if(authpack.sha1_32(bs) == -1892093833) {
                break;
            }
        }
        for(i = 87; i < 107; ++i) {
            bs[361] = (byte)i;
            if(authpack.sha1_32(bs) == -1902622775) {
                break;
            }
        }
        for(i = -67; i < -47; ++i) {
            bs[362] = (byte)i;
            if(authpack.sha1_32(bs) == 602003869) {
                break;
            }
        }
        for(i = -6; i < 17; ++i) {
            bs[363] = (byte)i;
            if(authpack.sha1_32(bs) == -1758806215) {
                break;
            }
        }
        for(i = -8; i < 7; ++i) {
            bs[364] = (byte)i;
            if(authpack.sha1_32(bs) == -291173336) {
                break;
            }
        }
        for(i = -84; i < -60; ++i) {
            bs[365] = (byte)i;
            if(authpack.sha1_32(bs) == -1537114408) {
                break;
            }
        }
        for(i = -123; i < -113; ++i) {
            bs[366] = (byte)i;
            if(authpack.sha1_32(bs) == -1030363122) {
                break;
            }
        }
        for(i = -113; i < -92; ++i) {
            bs[367] = (byte)i;
            if(authpack.sha1_32(bs) == 271650316) {
                break;
            }
        }
        for(i = -104; i < -83; ++i) {
            bs[368] = (byte)i;
            if(authpack.sha1_32(bs) == 1225510776) {
                break;
            }
        }
        for(i = 57; i < 73; ++i) {
            bs[369] = (byte)i;
            if(authpack.sha1_32(bs) == 928639153) {
                break;
            }
        }
        for(i = -77; i < -65; ++i) {
            bs[370] = (byte)i;
            if(authpack.sha1_32(bs) == 1032705489) {
                break;
            }
        }
        for(i = -106; i < -102; ++i) {
            bs[371] = (byte)i;
            if(authpack.sha1_32(bs) == -641896616) {
                break;
            }
        }
        for(i = -123; i < -101; ++i) {
            bs[372] = (byte)i;
            if(authpack.sha1_32(bs) == 1371217901) {
                break;
            }
        }
        for(i = -101; i < -82; ++i) {
            bs[373] = (byte)i;
            if(authpack.sha1_32(bs) == 558841923) {
                break;
            }
        }
        for(i = -51; i < -27; ++i) {
            bs[374] = (byte)i;
            if(authpack.sha1_32(bs) == 930482797) {
                break;
            }
        }
        for(i = -75; i < -64; ++i) {
            bs[375] = (byte)i;
            if(authpack.sha1_32(bs) == 119862229) {
                break;
            }
        }
        for(i = -106; i < -89; ++i) {
            bs[376] = (byte)i;
            if(authpack.sha1_32(bs) == 91194067) {
                break;
            }
        }
        for(i = 82; i < 87; ++i) {
            bs[377] = (byte)i;
            if(authpack.sha1_32(bs) == 1719386980) {
                break;
            }
        }
        for(i = 39; i < 56; ++i) {
            bs[378] = (byte)i;
            if(authpack.sha1_32(bs) == -100820727) {
                break;
            }
        }
        for(i = -109; i < -95; ++i) {
            bs[379] = (byte)i;
            if(authpack.sha1_32(bs) == -1886844419) {
                break;
            }
        }
        for(i = -113; i < -108; ++i) {
            bs[380] = (byte)i;
            if(authpack.sha1_32(bs) == -15921435) {
                break;
            }
        }
        for(i = -109; i < -92; ++i) {
            bs[381] = (byte)i;
            if(authpack.sha1_32(bs) == -31032094) {
                break;
            }
        }
        for(i = -96; i < -76; ++i) {
            bs[382] = (byte)i;
            if(authpack.sha1_32(bs) == 1459861728) {
                break;
            }
        }
        for(i = 73; i < 84; ++i) {
            bs[383] = (byte)i;
            if(authpack.sha1_32(bs) == -1678216411) {
                break;
            }
        }
        for(i = -122; i < -106; ++i) {
            bs[384] = (byte)i;
            if(authpack.sha1_32(bs) == 171665437) {
                break;
            }
        }
        for(i = 54; i < 61; ++i) {
            bs[385] = (byte)i;
            if(authpack.sha1_32(bs) == -325617374) {
                break;
            }
        }
        // The range holds one value, so 29 is written whether or not the check matches. The
        // comparison cannot change the outcome here.
        for(i = 29; i < 30; ++i) {
            bs[386] = (byte)i;
            if(authpack.sha1_32(bs) == 1411639871) {
                break;
            }
        }
        for(i = 50; i < 69; ++i) {
            bs[387] = (byte)i;
            if(authpack.sha1_32(bs) == 1783897024) {
                break;
            }
        }
        for(i = 65; i < 79; ++i) {
            bs[388] = (byte)i;
            if(authpack.sha1_32(bs) == 904499333) {
                break;
            }
        }
        for(i = -77; i < -51; ++i) {
            bs[389] = (byte)i;
            if(authpack.sha1_32(bs) == -1567994759) {
                break;
            }
        }
        for(i = -100; i < -81; ++i) {
            bs[390] = (byte)i;
            if(authpack.sha1_32(bs) == -1362856262) {
                break;
            }
        }
        for(i = -86; i < -82; ++i) {
            bs[391] = (byte)i;
            if(authpack.sha1_32(bs) == -95155546) {
                break;
            }
        }
        for(i = 111; i < 128; ++i) {
            bs[392] = (byte)i;
            if(authpack.sha1_32(bs) == -1157070695) {
                break;
            }
        }
        for(i = 49; i < 72; ++i) {
            bs[393] = (byte)i;
            if(authpack.sha1_32(bs) == -1643391758) {
                break;
            }
        }
        for(i = -15; i < 7; ++i) {
            bs[394] = (byte)i;
            if(authpack.sha1_32(bs) == 276671492) {
                break;
            }
        }
        for(i = -12; i < 3; ++i) {
            bs[395] = (byte)i;
            if(authpack.sha1_32(bs) == 1083167627) {
                break;
            }
        }
        for(i = 49; i < 65; ++i) {
            bs[396] = (byte)i;
            if(authpack.sha1_32(bs) == 1727738602) {
                break;
            }
        }
        for(i = -110; i < -95; ++i) {
            bs[397] = (byte)i;
            if(authpack.sha1_32(bs) == 1962086569) {
                break;
            }
        }
        for(i = -42; i < -30; ++i) {
            bs[398] = (byte)i;
            if(authpack.sha1_32(bs) == -1547327942) {
                break;
            }
        }
        for(i = 68; i < 95; ++i) {
            bs[399] = (byte)i;
            if(authpack.sha1_32(bs) == 1721965928) {
                break;
            }
        }
        for(i = 75; i < 94; ++i) {
            bs[400] = (byte)i;
            if(authpack.sha1_32(bs) == 1857275732) {
                break;
            }
        }
        for(i = 8; i < 29; ++i) {
            bs[401] = (byte)i;
            if(authpack.sha1_32(bs) == -868449888) {
                break;
            }
        }
        for(i = 100; i < 119; ++i) {
            bs[402] = (byte)i;
            if(authpack.sha1_32(bs) == 2045686859) {
                break;
            }
        }
        for(i = -50; i < -33; ++i) {
            bs[403] = (byte)i;
            if(authpack.sha1_32(bs) == -156102260) {
                break;
            }
        }
        for(i = 124; i < 128; ++i) {
            bs[404] = (byte)i;
            if(authpack.sha1_32(bs) == 1798243680) {
                break;
            }
        }
        for(i = 7; i < 16; ++i) {
            bs[405] = (byte)i;
            if(authpack.sha1_32(bs) == -1272094096) {
                break;
            }
        }
        for(i = 91; i < 108; ++i) {
            bs[406] = (byte)i;
            if(authpack.sha1_32(bs) == 1221159436) {
                break;
            }
        }
        for(i = 113; i < 128; ++i) {
            bs[407] = (byte)i;
            if(authpack.sha1_32(bs) == 1515049059) {
                break;
            }
        }
        // Single-value range. 36 is stored however the check turns out.
        for(i = 36; i < 37; ++i) {
            bs[408] = (byte)i;
            if(authpack.sha1_32(bs) == -179302930) {
                break;
            }
        }
        for(i = -120; i < -100; ++i) {
            bs[409] = (byte)i;
            if(authpack.sha1_32(bs) == -2089001649) {
                break;
            }
        }
        for(i = -29; i < -20; ++i) {
            bs[410] = (byte)i;
            if(authpack.sha1_32(bs) == 78365626) {
                break;
            }
        }
        for(i = -13; i < 4; ++i) {
            bs[411] = (byte)i;
            if(authpack.sha1_32(bs) == 1667201381) {
                break;
            }
        }
        for(i = -106; i < -91; ++i) {
            bs[412] = (byte)i;
            if(authpack.sha1_32(bs) == 1971977578) {
                break;
            }
        }
        for(i = 30; i < 51; ++i) {
            bs[413] = (byte)i;
            if(authpack.sha1_32(bs) == -83557804) {
                break;
            }
        }
        for(i = -16; i < -11; ++i) {
            bs[414] = (byte)i;
            if(authpack.sha1_32(bs) == 689227249) {
                break;
            }
        }
        for(i = 19; i < 47; ++i) {
            bs[415] = (byte)i;
            if(authpack.sha1_32(bs) == 1644469938) {
                break;
            }
        }
        for(i = -111; i < -88; ++i) {
            bs[416] = (byte)i;
            if(authpack.sha1_32(bs) == 219082410) {
                break;
            }
        }
        for(i = 20; i < 29; ++i) {
            bs[417] = (byte)i;
            if(authpack.sha1_32(bs) == 189680691) {
                break;
            }
        }
        for(i = 4; i < 11; ++i) {
            bs[418] = (byte)i;
            if(authpack.sha1_32(bs) == 477693780) {
                break;
            }
        }
        for(i = -110; i < -101; ++i) {
            bs[419] = (byte)i;
            if(authpack.sha1_32(bs) == 614176189) {
                break;
            }
        }
        for(i = -88; i < -70; ++i) {
            bs[420] = (byte)i;
            if(authpack.sha1_32(bs) == 1671852350) {
                break;
            }
        }
        for(i = 22; i < 34; ++i) {
            bs[421] = (byte)i;
            if(authpack.sha1_32(bs) == 69040672) {
                break;
            }
        }
        for(i = -128; i < -104; ++i) {
            bs[422] = (byte)i;
            if(authpack.sha1_32(bs) == -1102061775) {
                break;
            }
        }
        for(i = 121; i < 128; ++i) {
            bs[423] = (byte)i;
            if(authpack.sha1_32(bs) == -604818728) {
                break;
            }
        }
        for(i = 48; i < 68; ++i) {
            bs[424] = (byte)i;
            if(authpack.sha1_32(bs) == -467414532) {
                break;
            }
        }
        for(i = 40; i < 43; ++i) {
            bs[425] = (byte)i;
            if(authpack.sha1_32(bs) == -434259395) {
                break;
            }
        }
        for(i = -26; i < -15; ++i) {
            bs[426] = (byte)i;
            if(authpack.sha1_32(bs) == 1184054178) {
                break;
            }
        }
        for(i = -84; i < -75; ++i) {
            bs[427] = (byte)i;
            if(authpack.sha1_32(bs) == 1495789191) {
                break;
            }
        }
        for(i = 102; i < 113; ++i) {
            bs[428] = (byte)i;
            if(authpack.sha1_32(bs) == -1060674750) {
                break;
            }
        }
        for(i = -65; i < -43; ++i) {
            bs[429] = (byte)i;
            if(authpack.sha1_32(bs) == 943389152) {
                break;
            }
        }
        for(i = -73; i < -68; ++i) {
            bs[430] = (byte)i;
            if(authpack.sha1_32(bs) == -1794731263) {
                break;
            }
        }
        for(i = 94; i < 107; ++i) {
            bs[431] = (byte)i;
            if(authpack.sha1_32(bs) == -1397562248) {
                break;
            }
        }
        for(i = -89; i < -58; ++i) {
            bs[432] = (byte)i;
            if(authpack.sha1_32(bs) == -339558987) {
                break;
            }
        }
        for(i = -44; i < -24; ++i) {
            bs[433] = (byte)i;
            if(authpack.sha1_32(bs) == 11932786) {
                break;
            }
        }
        for(i = 64; i < 85; ++i) {
            bs[434] = (byte)i;
            if(authpack.sha1_32(bs) == 611306476) {
                break;
            }
        }
        for(i = -80; i < -65; ++i) {
            bs[435] = (byte)i;
            if(authpack.sha1_32(bs) == -258308963) {
                break;
            }
        }
        for(i = 118; i < 128; ++i) {
            bs[436] = (byte)i;
            if(authpack.sha1_32(bs) == -1026975760) {
                break;
            }
        }
        for(i = 57; i < 62; ++i) {
            bs[437] = (byte)i;
            if(authpack.sha1_32(bs) == -30340846) {
                break;
            }
        }
        for(i = 5; i < 18; ++i) {
            bs[438] = (byte)i;
            if(authpack.sha1_32(bs) == -2123384516) {
                break;
            }
        }
        for(i = -107; i < -91; ++i) {
            bs[439] = (byte)i;
            if(authpack.sha1_32(bs) == 941140400) {
                break;
            }
        }
        for(i = 5; i < 25; ++i) {
            bs[440] = (byte)i;
            if(authpack.sha1_32(bs) == -73463273) {
                break;
            }
        }
        for(i = 50; i < 63; ++i) {
            bs[441] = (byte)i;
            if(authpack.sha1_32(bs) == 1494534402) {
                break;
            }
        }
        for(i = 118; i < 121; ++i) {
            bs[442] = (byte)i;
            if(authpack.sha1_32(bs) == -2144067529) {
                break;
            }
        }
        // Single-value range. 96 is always the stored byte.
        for(i = 96; i < 97; ++i) {
            bs[443] = (byte)i;
            if(authpack.sha1_32(bs) == 1983226626) {
                break;
            }
        }
        for(i = -66; i < -44; ++i) {
            bs[444] = (byte)i;
            if(authpack.sha1_32(bs) == -653890225) {
                break;
            }
        }
        for(i = 105; i < 128; ++i) {
            bs[445] = (byte)i;
            if(authpack.sha1_32(bs) == 146809946) {
                break;
            }
        }
        for(i = 119; i < 128; ++i) {
            bs[446] = (byte)i;
            if(authpack.sha1_32(bs) == 1526729791) {
                break;
            }
        }
        for(i = -20; i < 5; ++i) {
            bs[447] = (byte)i;
            if(authpack.sha1_32(bs) == 234700843) {
                break;
            }
        }
        for(i = -56; i < -37; ++i) {
            bs[448] = (byte)i;
            if(authpack.sha1_32(bs) == 254405286) {
                break;
            }
        }
        for(i = 90; i < 110; ++i) {
            bs[449] = (byte)i;
            if(authpack.sha1_32(bs) == -80574334) {
                break;
            }
        }
        for(i = 25; i < 44; ++i) {
            bs[450] = (byte)i;
            if(authpack.sha1_32(bs) == 1489365275) {
                break;
            }
        }
        for(i = -128; i < -118; ++i) {
            bs[451] = (byte)i;
            if(authpack.sha1_32(bs) == -1736331892) {
                break;
            }
        }
        for(i = -6; i < 2; ++i) {
            bs[452] = (byte)i;
            if(authpack.sha1_32(bs) == -591389481) {
                break;
            }
        }
        for(i = -72; i < -51; ++i) {
            bs[453] = (byte)i;
            if(authpack.sha1_32(bs) == 183722283) {
                break;
            }
        }
        for(i = 20; i < 43; ++i) {
            bs[454] = (byte)i;
            if(authpack.sha1_32(bs) == 2079129800) {
                break;
            }
        }
        for(i = 68; i < 74; ++i) {
            bs[455] = (byte)i;
            if(authpack.sha1_32(bs) == -2138275382) {
                break;
            }
        }
        for(i = -50; i < -31; ++i) {
            bs[456] = (byte)i;
            if(authpack.sha1_32(bs) == 1918264954) {
                break;
            }
        }
        for(i = 122; i < 128; ++i) {
            bs[457] = (byte)i;
            if(authpack.sha1_32(bs) == -669498877) {
                break;
            }
        }
        for(i = -36; i < -17; ++i) {
            bs[458] = (byte)i;
            if(authpack.sha1_32(bs) == 2061822351) {
                break;
            }
        }
        for(i = 1; i < 22; ++i) {
            bs[459] = (byte)i;
            if(authpack.sha1_32(bs) == 1235848873) {
                break;
            }
        }
        for(i = -34; i < -11; ++i) {
            bs[460] = (byte)i;
            if(authpack.sha1_32(bs) == -165352726) {
                break;
            }
        }
        for(i = -79; i < -57; ++i) {
            bs[461] = (byte)i;
            if(authpack.sha1_32(bs) == 1945963812) {
                break;
            }
        }
        for(i = -112; i < -94; ++i) {
            bs[462] = (byte)i;
            if(authpack.sha1_32(bs) == 1956849917) {
                break;
            }
        }
        for(i = -34; i < -15; ++i) {
            bs[463] = (byte)i;
            if(authpack.sha1_32(bs) == 534966096) {
                break;
            }
        }
        for(i = 59; i < 75; ++i) {
            bs[464] = (byte)i;
            if(authpack.sha1_32(bs) == 689134758) {
                break;
            }
        }
        for(i = 18; i < 38; ++i) {
            bs[465] = (byte)i;
            if(authpack.sha1_32(bs) == 1251763790) {
                break;
            }
        }
        for(i = -80; i < -68; ++i) {
            bs[466] = (byte)i;
            if(authpack.sha1_32(bs) == -1855392109) {
                break;
            }
        }
        // Single-value range. -21 is always the stored byte.
        for(i = -21; i < -20; ++i) {
            bs[467] = (byte)i;
            if(authpack.sha1_32(bs) == -83752365) {
                break;
            }
        }
        for(i = 4; i < 32; ++i) {
            bs[468] = (byte)i;
            if(authpack.sha1_32(bs) == -1882936338) {
                break;
            }
        }
        for(i = -103; i < -84; ++i) {
            bs[469] = (byte)i;
            if(authpack.sha1_32(bs) == -2084338897) {
                break;
            }
        }
        for(i = 117; i < 127; ++i) {
            bs[470] = (byte)i;
            if(authpack.sha1_32(bs) == -1252532802) {
                break;
            }
        }
        for(i = 7; i < 10; ++i) {
            bs[471] = (byte)i;
            if(authpack.sha1_32(bs) == -811083861) {
                break;
            }
        }
        for(i = 48; i < 72; ++i) {
            bs[472] = (byte)i;
            if(authpack.sha1_32(bs) == -334092099) {
                break;
            }
        }
        for(i = 15; i < 30; ++i) {
            bs[473] = (byte)i;
            if(authpack.sha1_32(bs) == -1970632676) {
                break;
            }
        }
        for(i = -54; i < -48; ++i) {
            bs[474] = (byte)i;
            if(authpack.sha1_32(bs) == -1631869710) {
                break;
            }
        }
        for(i = -12; i < -9; ++i) {
            bs[475] = (byte)i;
            if(authpack.sha1_32(bs) == 455834108) {
                break;
            }
        }
        for(i = -7; i < 21; ++i) {
            bs[476] = (byte)i;
            if(authpack.sha1_32(bs) == 279971026) {
                break;
            }
        }
        for(i = -118; i < -108; ++i) {
            bs[477] = (byte)i;
            if(authpack.sha1_32(bs) == 668670719) {
                break;
            }
        }
        for(i = -44; i < -27; ++i) {
            bs[478] = (byte)i;
            if(authpack.sha1_32(bs) == -2072163072) {
                break;
            }
        }
        for(i = -52; i < -35; ++i) {
            bs[479] = (byte)i;
            if(authpack.sha1_32(bs) == 134373038) {
                break;
            }
        }
        for(i = -77; i < -67; ++i) {
            bs[480] = (byte)i;
            if(authpack.sha1_32(bs) == -403174504) {
                break;
            }
        }
        for(i = -98; i < -81; ++i) {
            bs[481] = (byte)i;
            if(authpack.sha1_32(bs) == -300900106) {
                break;
            }
        }
        for(i = -21; i < -3; ++i) {
            bs[482] = (byte)i;
            if(authpack.sha1_32(bs) == -310092925) {
                break;
            }
        }
        for(i = -24; i < -12; ++i) {
            bs[483] = (byte)i;
            if(authpack.sha1_32(bs) == -514540621) {
                break;
            }
        }
        for(i = -90; i < -66; ++i) {
            bs[484] = (byte)i;
            if(authpack.sha1_32(bs) == -2011472137) {
                break;
            }
        }
        for(i = 56; i < 78; ++i) {
            bs[485] = (byte)i;
            if(authpack.sha1_32(bs) == -317776995) {
                break;
            }
        }
        for(i = 100; i < 103; ++i) {
            bs[486] = (byte)i;
            if(authpack.sha1_32(bs) == 285839935) {
                break;
            }
        }
        for(i = 65; i < 69; ++i) {
            bs[487] = (byte)i;
            if(authpack.sha1_32(bs) == 248140787) {
                break;
            }
        }
        for(i = -41; i < -26; ++i) {
            bs[488] = (byte)i;
            if(authpack.sha1_32(bs) == 1634673509) {
                break;
            }
        }
        for(i = 94; i < 114; ++i) {
            bs[489] = (byte)i;
            if(authpack.sha1_32(bs) == 519120130) {
                break;
            }
        }
        for(i = 103; i < 122; ++i) {
            bs[490] = (byte)i;
            if(authpack.sha1_32(bs) == -1749239663) {
                break;
            }
        }
        for(i = 103; i < 123; ++i) {
            bs[491] = (byte)i;
            if(authpack.sha1_32(bs) == -1717958794) {
                break;
            }
        }
        for(i = -26; i < -4; ++i) {
            bs[492] = (byte)i;
            if(authpack.sha1_32(bs) == 340088040) {
                break;
            }
        }
        for(i = 10; i < 34; ++i) {
            bs[493] = (byte)i;
            if(authpack.sha1_32(bs) == -872608839) {
                break;
            }
        }
        for(i = -127; i < -104; ++i) {
            bs[494] = (byte)i;
            if(authpack.sha1_32(bs) == -1273312590) {
                break;
            }
        }
        for(i = -52; i < -28; ++i) {
            bs[495] = (byte)i;
            if(authpack.sha1_32(bs) == -836427012) {
                break;
            }
        }
        for(i = 75; i < 101; ++i) {
            bs[496] = (byte)i;
            if(authpack.sha1_32(bs) == -681405768) {
                break;
            }
        }
        for(i = -123; i < -115; ++i) {
            bs[497] = (byte)i;
            if(authpack.sha1_32(bs) == 1973432675) {
                break;
            }
        }
        for(i = -73; i < -55; ++i) {
            bs[498] = (byte)i;
            if(authpack.sha1_32(bs) == -1138453952) {
                break;
            }
        }
        for(i = 37; i < 55; ++i) {
            bs[499] = (byte)i;
            if(authpack.sha1_32(bs) == -33562010) {
                break;
            }
        }
        for(i = -88; i < -62; ++i) {
            bs[500] = (byte)i;
            if(authpack.sha1_32(bs) == -1156894179) {
                break;
            }
        }
        for(i = -125; i < -97; ++i) {
            bs[501] = (byte)i;
            if(authpack.sha1_32(bs) == -1536515574) {
                break;
            }
        }
        for(i = -2; i < 14; ++i) {
            bs[502] = (byte)i;
            if(authpack.sha1_32(bs) == 1495054621) {
                break;
            }
        }
        for(i = 55; i < 84; ++i) {
            bs[503] = (byte)i;
            if(authpack.sha1_32(bs) == -128738523) {
                break;
            }
        }
        for(i = 8; i < 15; ++i) {
            bs[504] = (byte)i;
            if(authpack.sha1_32(bs) == 649700405) {
                break;
            }
        }
        for(i = 64; i < 70; ++i) {
            bs[505] = (byte)i;
            if(authpack.sha1_32(bs) == 1048370427) {
                break;
            }
        }
        for(i = -119; i < -103; ++i) {
            bs[506] = (byte)i;
            if(authpack.sha1_32(bs) == 472863137) {
                break;
            }
        }
        for(i = -47; i < -37; ++i) {
            bs[507] = (byte)i;
            if(authpack.sha1_32(bs) == 1477474490) {
                break;
            }
        }
        for(i = -83; i < -53; ++i) {
            bs[508] = (byte)i;
            if(authpack.sha1_32(bs) == 399305866) {
                break;
            }
        }
        for(i = -89; i < -76; ++i) {
            bs[509] = (byte)i;
            if(authpack.sha1_32(bs) == -2138579360) {
                break;
            }
        }
        for(i = -38; i < -27; ++i) {
            bs[510] = (byte)i;
            if(authpack.sha1_32(bs) == -998360815) {
                break;
            }
        }
        for(i = 7; i < 28; ++i) {
            bs[511] = (byte)i;
            if(authpack.sha1_32(bs) == -212584651) {
                break;
            }
        }
        for(i = -76; i < -60; ++i) {
            bs[512] = (byte)i;
            if(authpack.sha1_32(bs) == 1320701093) {
                break;
            }
        }
        for(i = 103; i < 110; ++i) {
            bs[513] = (byte)i;
            if(authpack.sha1_32(bs) == -1833825699) {
                break;
            }
        }
        for(i = -54; i < -43; ++i) {
            bs[514] = (byte)i;
            if(authpack.sha1_32(bs) == -1129251704) {
                break;
            }
        }
        for(i = 74; i < 101; ++i) {
            bs[515] = (byte)i;
            if(authpack.sha1_32(bs) == -1432880789) {
                break;
            }
        }
        for(i = -118; i < -111; ++i) {
            bs[516] = (byte)i;
            if(authpack.sha1_32(bs) == 1229926642) {
                break;
            }
        }
        for(i = 17; i < 22; ++i) {
            bs[517] = (byte)i;
            if(authpack.sha1_32(bs) == 1926959357) {
                break;
            }
        }
        for(i = 84; i < 98; ++i) {
            bs[518] = (byte)i;
            if(authpack.sha1_32(bs) == -914102947) {
                break;
            }
        }
        for(i = 88; i < 98; ++i) {
            bs[519] = (byte)i;
            if(authpack.sha1_32(bs) == 2069849313) {
                break;
            }
        }
        for(i = -32; i < -21; ++i) {
            bs[520] = (byte)i;
            if(authpack.sha1_32(bs) == -1466343363) {
                break;
            }
        }
        for(i = 71; i < 88; ++i) {
            bs[521] = (byte)i;
            if(authpack.sha1_32(bs) == -96837000) {
                break;
            }
        }
        for(i = 34; i < 50; ++i) {
            bs[522] = (byte)i;
            if(authpack.sha1_32(bs) == -862142850) {
                break;
            }
        }
        for(i = 2; i < 30; ++i) {
            bs[523] = (byte)i;
            if(authpack.sha1_32(bs) == -1126809474) {
                break;
            }
        }
        for(i = -48; i < -39; ++i) {
            bs[524] = (byte)i;
            if(authpack.sha1_32(bs) == 1362801442) {
                break;
            }
        }
        for(i = -88; i < -82; ++i) {
            bs[525] = (byte)i;
            if(authpack.sha1_32(bs) == 2075514662) {
                break;
            }
        }
        for(i = 105; i < 115; ++i) {
            bs[526] = (byte)i;
            if(authpack.sha1_32(bs) == -1290600985) {
                break;
            }
        }
        for(i = -59; i < -41; ++i) {
            bs[527] = (byte)i;
            if(authpack.sha1_32(bs) == -833959073) {
                break;
            }
        }
        for(i = -94; i < -72; ++i) {
            bs[528] = (byte)i;
            if(authpack.sha1_32(bs) == -2118844470) {
                break;
            }
        }
        for(i = -61; i < -45; ++i) {
            bs[529] = (byte)i;
            if(authpack.sha1_32(bs) == 1923546053) {
                break;
            }
        }
        for(i = -126; i < -119; ++i) {
            bs[530] = (byte)i;
            if(authpack.sha1_32(bs) == 131193149) {
                break;
            }
        }
        for(i = 52; i < 68; ++i) {
            bs[531] = (byte)i;
            if(authpack.sha1_32(bs) == -783822137) {
                break;
            }
        }
        for(i = -89; i < -78; ++i) {
            bs[532] = (byte)i;
            if(authpack.sha1_32(bs) == -549475388) {
                break;
            }
        }
        for(i = -71; i < -59; ++i) {
            bs[533] = (byte)i;
            if(authpack.sha1_32(bs) == -1252797090) {
                break;
            }
        }
        for(i = 57; i < 85; ++i) {
            bs[534] = (byte)i;
            if(authpack.sha1_32(bs) == -1208372431) {
                break;
            }
        }
        for(i = 86; i < 112; ++i) {
            bs[535] = (byte)i;
            if(authpack.sha1_32(bs) == -2044151608) {
                break;
            }
        }
        for(i = -119; i < -97; ++i) {
            bs[536] = (byte)i;
            if(authpack.sha1_32(bs) == -1926358073) {
                break;
            }
        }
        for(i = 64; i < 90; ++i) {
            bs[537] = (byte)i;
            if(authpack.sha1_32(bs) == 282396057) {
                break;
            }
        }
        for(i = -104; i < -98; ++i) {
            bs[538] = (byte)i;
            if(authpack.sha1_32(bs) == -1043435034) {
                break;
            }
        }
        for(i = -13; i < -2; ++i) {
            bs[539] = (byte)i;
            if(authpack.sha1_32(bs) == 818961581) {
                break;
            }
        }
        for(i = 7; i < 22; ++i) {
            bs[540] = (byte)i;
            if(authpack.sha1_32(bs) == -511954009) {
                break;
            }
        }
        for(i = 36; i < 46; ++i) {
            bs[541] = (byte)i;
            if(authpack.sha1_32(bs) == 609761290) {
                break;
            }
        }
        for(i = -105; i < -84; ++i) {
            bs[542] = (byte)i;
            if(authpack.sha1_32(bs) == -1084202666) {
                break;
            }
        }
        for(i = -67; i < -47; ++i) {
            bs[543] = (byte)i;
            if(authpack.sha1_32(bs) == 1794167778) {
                break;
            }
        }
        for(i = -31; i < -1; ++i) {
            bs[544] = (byte)i;
            if(authpack.sha1_32(bs) == -1472191740) {
                break;
            }
        }
        for(i = 96; i < 125; ++i) {
            bs[545] = (byte)i;
            if(authpack.sha1_32(bs) == 1845260975) {
                break;
            }
        }
        for(i = -4; i < 14; ++i) {
            bs[546] = (byte)i;
            if(authpack.sha1_32(bs) == 832454396) {
                break;
            }
        }
        for(i = -8; i < 6; ++i) {
            bs[547] = (byte)i;
            if(authpack.sha1_32(bs) == 84093606) {
                break;
            }
        }
        for(i = 110; i < 125; ++i) {
            bs[548] = (byte)i;
            if(authpack.sha1_32(bs) == -948883204) {
                break;
            }
        }
        for(i = -67; i < -47; ++i) {
            bs[549] = (byte)i;
            if(authpack.sha1_32(bs) == -918988334) {
                break;
            }
        }
        for(i = -18; i < -5; ++i) {
            bs[550] = (byte)i;
            if(authpack.sha1_32(bs) == -1406305004) {
                break;
            }
        }
        for(i = -110; i < -89; ++i) {
            bs[551] = (byte)i;
            if(authpack.sha1_32(bs) == -395502330) {
                break;
            }
        }
        for(i = -9; i < 14; ++i) {
            bs[552] = (byte)i;
            if(authpack.sha1_32(bs) == 1266083324) {
                break;
            }
        }
        for(i = -48; i < -24; ++i) {
            bs[553] = (byte)i;
            if(authpack.sha1_32(bs) == 1880300772) {
                break;
            }
        }
        for(i = 81; i < 98; ++i) {
            bs[554] = (byte)i;
            if(authpack.sha1_32(bs) == 921479252) {
                break;
            }
        }
        for(i = 2; i < 15; ++i) {
            bs[555] = (byte)i;
            if(authpack.sha1_32(bs) == 125541738) {
                break;
            }
        }
        for(i = -72; i < -53; ++i) {
            bs[556] = (byte)i;
            if(authpack.sha1_32(bs) == 858872384) {
                break;
            }
        }
        for(i = 99; i < 107; ++i) {
            bs[557] = (byte)i;
            if(authpack.sha1_32(bs) == -979573444) {
                break;
            }
        }
        for(i = -97; i < -80; ++i) {
            bs[558] = (byte)i;
            if(authpack.sha1_32(bs) == 540894653) {
                break;
            }
        }
        for(i = 124; i < 128; ++i) {
            bs[559] = (byte)i;
            if(authpack.sha1_32(bs) == 1002645820) {
                break;
            }
        }
        for(i = 6; i < 15; ++i) {
            bs[560] = (byte)i;
            if(authpack.sha1_32(bs) == -1794982367) {
                break;
            }
        }
        for(i = 6; i < 16; ++i) {
            bs[561] = (byte)i;
            if(authpack.sha1_32(bs) == 1836409987) {
                break;
            }
        }
        for(i = 38; i < 46; ++i) {
            bs[562] = (byte)i;
            if(authpack.sha1_32(bs) == -829826808) {
                break;
            }
        }
        for(i = 69; i < 89; ++i) {
            bs[563] = (byte)i;
            if(authpack.sha1_32(bs) == -1755231900) {
                break;
            }
        }
        for(i = -6; i < 9; ++i) {
            bs[564] = (byte)i;
            if(authpack.sha1_32(bs) == 385192700) {
                break;
            }
        }
        for(i = -29; i < -25; ++i) {
            bs[565] = (byte)i;
            if(authpack.sha1_32(bs) == 982699287) {
                break;
            }
        }
        for(i = 15; i < 36; ++i) {
            bs[566] = (byte)i;
            if(authpack.sha1_32(bs) == -46645676) {
                break;
            }
        }
        for(i = -62; i < -46; ++i) {
            bs[567] = (byte)i;
            if(authpack.sha1_32(bs) == -77836163) {
                break;
            }
        }
        for(i = -83; i < -59; ++i) {
            bs[568] = (byte)i;
            if(authpack.sha1_32(bs) == 757876545) {
                break;
            }
        }
        for(i = 34; i < 53; ++i) {
            bs[569] = (byte)i;
            if(authpack.sha1_32(bs) == 518062686) {
                break;
            }
        }
        for(i = 26; i < 46; ++i) {
            bs[570] = (byte)i;
            if(authpack.sha1_32(bs) == -1667009453) {
                break;
            }
        }
        for(i = 123; i < 128; ++i) {
            bs[571] = (byte)i;
            if(authpack.sha1_32(bs) == 609099546) {
                break;
            }
        }
        for(i = 57; i < 79; ++i) {
            bs[572] = (byte)i;
            if(authpack.sha1_32(bs) == 1392793990) {
                break;
            }
        }
        for(i = -54; i < -38; ++i) {
            bs[573] = (byte)i;
            if(authpack.sha1_32(bs) == 1834103082) {
                break;
            }
        }
        for(i = 46; i < 65; ++i) {
            bs[574] = (byte)i;
            if(authpack.sha1_32(bs) == -1442011152) {
                break;
            }
        }
        for(i = 72; i < 82; ++i) {
            bs[575] = (byte)i;
            if(authpack.sha1_32(bs) == 376024726) {
                break;
            }
        }
        for(i = -43; i < -34; ++i) {
            bs[576] = (byte)i;
            if(authpack.sha1_32(bs) == 2045581076) {
                break;
            }
        }
        for(i = -76; i < -74; ++i) {
            bs[577] = (byte)i;
            if(authpack.sha1_32(bs) == 40862382) {
                break;
            }
        }
        for(i = -22; i < 1; ++i) {
            bs[578] = (byte)i;
            if(authpack.sha1_32(bs) == -1468858014) {
                break;
            }
        }
        for(i = -128; i < -114; ++i) {
            bs[579] = (byte)i;
            if(authpack.sha1_32(bs) == 977432027) {
                break;
            }
        }
        for(i = -45; i < -32; ++i) {
            bs[580] = (byte)i;
            if(authpack.sha1_32(bs) == 451061466) {
                break;
            }
        }
        for(i = -49; i < -27; ++i) {
            bs[581] = (byte)i;
            if(authpack.sha1_32(bs) == -636458082) {
                break;
            }
        }
        for(i = -108; i < -90; ++i) {
            bs[582] = (byte)i;
            if(authpack.sha1_32(bs) == -468870150) {
                break;
            }
        }
        for(i = -10; i < -4; ++i) {
            bs[583] = (byte)i;
            if(authpack.sha1_32(bs) == -1070313700) {
                break;
            }
        }
        for(i = 79; i < 97; ++i) {
            bs[584] = (byte)i;
            if(authpack.sha1_32(bs) == 1743801581) {
                break;
            }
        }
        for(i = 23; i < 48; ++i) {
            bs[585] = (byte)i;
            if(authpack.sha1_32(bs) == -1936387009) {
                break;
            }
        }
        for(i = 102; i < 120; ++i) {
            bs[586] = (byte)i;
            if(authpack.sha1_32(bs) == 247910471) {
                break;
            }
        }
        for(i = -112; i < -81; ++i) {
            bs[587] = (byte)i;
            if(authpack.sha1_32(bs) == -1471280141) {
                break;
            }
        }
        for(i = -122; i < -110; ++i) {
            bs[588] = (byte)i;
            if(authpack.sha1_32(bs) == 1871023597) {
                break;
            }
        }
        for(i = 100; i < 115; ++i) {
            bs[589] = (byte)i;
            if(authpack.sha1_32(bs) == -1333133745) {
                break;
            }
        }
        for(i = 65; i < 73; ++i) {
            bs[590] = (byte)i;
            if(authpack.sha1_32(bs) == 584002666) {
                break;
            }
        }
        for(i = 80; i < 103; ++i) {
            bs[591] = (byte)i;
            if(authpack.sha1_32(bs) == -1960614524) {
                break;
            }
        }
        for(i = 44; i < 53; ++i) {
            bs[592] = (byte)i;
            if(authpack.sha1_32(bs) == -1689072574) {
                break;
            }
        }
        for(i = -15; i < 0; ++i) {
            bs[593] = (byte)i;
            if(authpack.sha1_32(bs) == -1910108111) {
                break;
            }
        }
        for(i = 101; i < 121; ++i) {
            bs[594] = (byte)i;
            if(authpack.sha1_32(bs) == -131485566) {
                break;
            }
        }
        for(i = 69; i < 88; ++i) {
            bs[595] = (byte)i;
            if(authpack.sha1_32(bs) == -1233833936) {
                break;
            }
        }
        for(i = 58; i < 77; ++i) {
            bs[596] = (byte)i;
            if(authpack.sha1_32(bs) == -1409949814) {
                break;
            }
        }
        for(i = -88; i < -68; ++i) {
            bs[597] = (byte)i;
            if(authpack.sha1_32(bs) == -1968719939) {
                break;
            }
        }
        for(i = 121; i < 128; ++i) {
            bs[598] = (byte)i;
            if(authpack.sha1_32(bs) == -1286356208) {
                break;
            }
        }
        for(i = -121; i < -110; ++i) {
            bs[599] = (byte)i;
            if(authpack.sha1_32(bs) == 1956272571) {
                break;
            }
        }
        for(i = 72; i < 94; ++i) {
            bs[600] = (byte)i;
            if(authpack.sha1_32(bs) == 1884099517) {
                break;
            }
        }
        for(i = 53; i < 71; ++i) {
            bs[601] = (byte)i;
            if(authpack.sha1_32(bs) == -1542944965) {
                break;
            }
        }
        for(i = -109; i < -83; ++i) {
            bs[602] = (byte)i;
            if(authpack.sha1_32(bs) == -1241199394) {
                break;
            }
        }
        for(i = 6; i < 22; ++i) {
            bs[603] = (byte)i;
            if(authpack.sha1_32(bs) == 1900259622) {
                break;
            }
        }
        for(i = 64; i < 84; ++i) {
            bs[604] = (byte)i;
            if(authpack.sha1_32(bs) == -636839092) {
                break;
            }
        }
        for(i = 16; i < 39; ++i) {
            bs[605] = (byte)i;
            if(authpack.sha1_32(bs) == 1839389887) {
                break;
            }
        }
        for(i = 59; i < 88; ++i) {
            bs[606] = (byte)i;
            if(authpack.sha1_32(bs) == 2107456013) {
                break;
            }
        }
        for(i = -24; i < -14; ++i) {
            bs[607] = (byte)i;
            if(authpack.sha1_32(bs) == 961269076) {
                break;
            }
        }
        for(i = 44; i < 59; ++i) {
            bs[608] = (byte)i;
            if(authpack.sha1_32(bs) == -850265291) {
                break;
            }
        }
        for(i = -107; i < -92; ++i) {
            bs[609] = (byte)i;
            if(authpack.sha1_32(bs) == 230203249) {
                break;
            }
        }
        for(i = -128; i < -112; ++i) {
            bs[610] = (byte)i;
            if(authpack.sha1_32(bs) == -1519759350) {
                break;
            }
        }
        for(i = -28; i < -14; ++i) {
            bs[611] = (byte)i;
            if(authpack.sha1_32(bs) == -492882925) {
                break;
            }
        }
        for(i = -18; i < -12; ++i) {
            bs[612] = (byte)i;
            if(authpack.sha1_32(bs) == -302052566) {
                break;
            }
        }
        for(i = -122; i < -107; ++i) {
            bs[613] = (byte)i;
            if(authpack.sha1_32(bs) == -1712679661) {
                break;
            }
        }
        for(i = -32; i < -7; ++i) {
            bs[614] = (byte)i;
            if(authpack.sha1_32(bs) == 2001590905) {
                break;
            }
        }
        for(i = 56; i < 64; ++i) {
            bs[615] = (byte)i;
            if(authpack.sha1_32(bs) == 798532788) {
                break;
            }
        }
        for(i = 25; i < 40; ++i) {
            bs[616] = (byte)i;
            if(authpack.sha1_32(bs) == 982707936) {
                break;
            }
        }
        for(i = 43; i < 58; ++i) {
            bs[617] = (byte)i;
            if(authpack.sha1_32(bs) == 172916555) {
                break;
            }
        }
        for(i = 72; i < 97; ++i) {
            bs[618] = (byte)i;
            if(authpack.sha1_32(bs) == 2043098314) {
                break;
            }
        }
        for(i = -123; i < -113; ++i) {
            bs[619] = (byte)i;
            if(authpack.sha1_32(bs) == -2007256022) {
                break;
            }
        }
        for(i = -33; i < -27; ++i) {
            bs[620] = (byte)i;
            if(authpack.sha1_32(bs) == 581356547) {
                break;
            }
        }
        for(i = -118; i < -115; ++i) {
            bs[621] = (byte)i;
            if(authpack.sha1_32(bs) == -1351521583) {
                break;
            }
        }
        for(i = -86; i < -75; ++i) {
            bs[622] = (byte)i;
            if(authpack.sha1_32(bs) == -1732348606) {
                break;
            }
        }
        for(i = 111; i < 118; ++i) {
            bs[623] = (byte)i;
            if(authpack.sha1_32(bs) == -697068355) {
                break;
            }
        }
        for(i = 31; i < 54; ++i) {
            bs[624] = (byte)i;
            if(authpack.sha1_32(bs) == -1807508175) {
                break;
            }
        }
        for(i = -77; i < -59; ++i) {
            bs[625] = (byte)i;
            if(authpack.sha1_32(bs) == -1431361032) {
                break;
            }
        }
        for(i = 9; i < 25; ++i) {
            bs[626] = (byte)i;
            if(authpack.sha1_32(bs) == 1446570287) {
                break;
            }
        }
        for(i = -86; i < -63; ++i) {
            bs[627] = (byte)i;
            if(authpack.sha1_32(bs) == 856628230) {
                break;
            }
        }
        for(i = -73; i < -58; ++i) {
            bs[628] = (byte)i;
            if(authpack.sha1_32(bs) == 1010903339) {
                break;
            }
        }
        for(i = 22; i < 33; ++i) {
            bs[629] = (byte)i;
            if(authpack.sha1_32(bs) == 1252957943) {
                break;
            }
        }
        for(i = 20; i < 36; ++i) {
            bs[630] = (byte)i;
            if(authpack.sha1_32(bs) == 1396881219) {
                break;
            }
        }
        for(i = -44; i < -35; ++i) {
            bs[631] = (byte)i;
            if(authpack.sha1_32(bs) == 1062685962) {
                break;
            }
        }
        for(i = 65; i < 82; ++i) {
            bs[632] = (byte)i;
            if(authpack.sha1_32(bs) == 1845859999) {
                break;
            }
        }
        // Single-value range. 14 is always the stored byte.
        for(i = 14; i < 15; ++i) {
            bs[633] = (byte)i;
            if(authpack.sha1_32(bs) == 595177812) {
                break;
            }
        }
        for(i = 14; i < 33; ++i) {
            bs[634] = (byte)i;
            if(authpack.sha1_32(bs) == -200695634) {
                break;
            }
        }
        for(i = -84; i < -72; ++i) {
            bs[635] = (byte)i;
            if(authpack.sha1_32(bs) == -419667049) {
                break;
            }
        }
        for(i = 97; i < 121; ++i) {
            bs[636] = (byte)i;
            if(authpack.sha1_32(bs) == -720204289) {
                break;
            }
        }
        for(i = -43; i < -30; ++i) {
            bs[637] = (byte)i;
            if(authpack.sha1_32(bs) == 1896388185) {
                break;
            }
        }
        for(i = -73; i < -45; ++i) {
            bs[638] = (byte)i;
            if(authpack.sha1_32(bs) == 1735730290) {
                break;
            }
        }
        for(i = 48; i < 63; ++i) {
            bs[639] = (byte)i;
            if(authpack.sha1_32(bs) == -592217518) {
                break;
            }
        }
        for(i = -116; i < -113; ++i) {
            bs[640] = (byte)i;
            if(authpack.sha1_32(bs) == 1611984430) {
                break;
            }
        }
        for(i = -93; i < -68; ++i) {
            bs[641] = (byte)i;
            if(authpack.sha1_32(bs) == 1961168225) {
                break;
            }
        }
        for(i = 113; i < 128; ++i) {
            bs[642] = (byte)i;
            if(authpack.sha1_32(bs) == 1084770248) {
                break;
            }
        }
        for(i = 6; i < 24; ++i) {
            bs[643] = (byte)i;
            if(authpack.sha1_32(bs) == -1434887193) {
                break;
            }
        }
        for(i = -12; i < -7; ++i) {
            bs[644] = (byte)i;
            if(authpack.sha1_32(bs) == 598708762) {
                break;
            }
        }
        for(i = -115; i < -97; ++i) {
            bs[645] = (byte)i;
            if(authpack.sha1_32(bs) == -1014835872) {
                break;
            }
        }
        for(i = 30; i < 46; ++i) {
            bs[646] = (byte)i;
            if(authpack.sha1_32(bs) == -744189433) {
                break;
            }
        }
        for(i = -122; i < -107; ++i) {
            bs[647] = (byte)i;
            if(authpack.sha1_32(bs) == 1968171038) {
                break;
            }
        }
        for(i = 82; i < 103; ++i) {
            bs[648] = (byte)i;
            if(authpack.sha1_32(bs) == 1650601956) {
                break;
            }
        }
        for(i = 95; i < 117; ++i) {
            bs[649] = (byte)i;
            if(authpack.sha1_32(bs) == -724791518) {
                break;
            }
        }
        for(i = 109; i < 115; ++i) {
            bs[650] = (byte)i;
            if(authpack.sha1_32(bs) == -610300447) {
                break;
            }
        }
        for(i = 113; i < 128; ++i) {
            bs[651] = (byte)i;
            if(authpack.sha1_32(bs) == -1390467789) {
                break;
            }
        }
        for(i = 106; i < 125; ++i) {
            bs[652] = (byte)i;
            if(authpack.sha1_32(bs) == -2050664135) {
                break;
            }
        }
        for(i = 81; i < 104; ++i) {
            bs[653] = (byte)i;
            if(authpack.sha1_32(bs) == -288144734) {
                break;
            }
        }
        for(i = -29; i < -23; ++i) {
            bs[654] = (byte)i;
            if(authpack.sha1_32(bs) == 1787718404) {
                break;
            }
        }
        for(i = -39; i < -36; ++i) {
            bs[655] = (byte)i;
            if(authpack.sha1_32(bs) == -1613828770) {
                break;
            }
        }
        for(i = 86; i < 113; ++i) {
            bs[656] = (byte)i;
            if(authpack.sha1_32(bs) == 1094779477) {
                break;
            }
        }
        for(i = 90; i < 115; ++i) {
            bs[657] = (byte)i;
            if(authpack.sha1_32(bs) == 913220503) {
                break;
            }
        }
        for(i = -69; i < -42; ++i) {
            bs[658] = (byte)i;
            if(authpack.sha1_32(bs) == 556170887) {
                break;
            }
        }
        for(i = 95; i < 113; ++i) {
            bs[659] = (byte)i;
            if(authpack.sha1_32(bs) == 781906939) {
                break;
            }
        }
        for(i = 116; i < 124; ++i) {
            bs[660] = (byte)i;
            if(authpack.sha1_32(bs) == 1399385309) {
                break;
            }
        }
        for(i = -67; i < -38; ++i) {
            bs[661] = (byte)i;
            if(authpack.sha1_32(bs) == -1353210838) {
                break;
            }
        }
        for(i = -114; i < -100; ++i) {
            bs[662] = (byte)i;
            if(authpack.sha1_32(bs) == -2065223958) {
                break;
            }
        }
        for(i = -50; i < -25; ++i) {
            bs[663] = (byte)i;
            if(authpack.sha1_32(bs) == -1394990881) {
                break;
            }
        }
        for(i = 37; i < 58; ++i) {
            bs[664] = (byte)i;
            if(authpack.sha1_32(bs) == 225122624) {
                break;
            }
        }
        for(i = 95; i < 115; ++i) {
            bs[665] = (byte)i;
            if(authpack.sha1_32(bs) == 1769004453) {
                break;
            }
        }
        for(i = 28; i < 44; ++i) {
            bs[666] = (byte)i;
            if(authpack.sha1_32(bs) == 1447879312) {
                break;
            }
        }
        for(i = 87; i < 109; ++i) {
            bs[667] = (byte)i;
            if(authpack.sha1_32(bs) == -1340915206) {
                break;
            }
        }
        for(i = -14; i < 1; ++i) {
            bs[668] = (byte)i;
            if(authpack.sha1_32(bs) == 363826842) {
                break;
            }
        }
        for(i = -30; i < -7; ++i) {
            bs[669] = (byte)i;
            if(authpack.sha1_32(bs) == 1282622475) {
                break;
            }
        }
        for(i = -42; i < -37; ++i) {
            bs[670] = (byte)i;
            if(authpack.sha1_32(bs) == 1843500647) {
                break;
            }
        }
        for(i = 3; i < 22; ++i) {
            bs[671] = (byte)i;
            if(authpack.sha1_32(bs) == 2057761228) {
                break;
            }
        }
        for(i = 24; i < 30; ++i) {
            bs[672] = (byte)i;
            if(authpack.sha1_32(bs) == 745124900) {
                break;
            }
        }
        for(i = -83; i < -67; ++i) {
            bs[673] = (byte)i;
            if(authpack.sha1_32(bs) == 1546238748) {
                break;
            }
        }
        for(i = -34; i < -28; ++i) {
            bs[674] = (byte)i;
            if(authpack.sha1_32(bs) == 1767382869) {
                break;
            }
        }
        for(i = 22; i < 45; ++i) {
            bs[675] = (byte)i;
            if(authpack.sha1_32(bs) == 398437012) {
                break;
            }
        }
        for(i = 122; i < 128; ++i) {
            bs[676] = (byte)i;
            if(authpack.sha1_32(bs) == 960989542) {
                break;
            }
        }
        for(i = -66; i < -58; ++i) {
            bs[677] = (byte)i;
            if(authpack.sha1_32(bs) == 1994987646) {
                break;
            }
        }
        for(i = -128; i < -112; ++i) {
            bs[678] = (byte)i;
            if(authpack.sha1_32(bs) == -459262749) {
                break;
            }
        }
        for(i = -5; i < 11; ++i) {
            bs[679] = (byte)i;
            if(authpack.sha1_32(bs) == 834097645) {
                break;
            }
        }
        for(i = 47; i < 74; ++i) {
            bs[680] = (byte)i;
            if(authpack.sha1_32(bs) == 1008798685) {
                break;
            }
        }
        for(i = -22; i < -12; ++i) {
            bs[681] = (byte)i;
            if(authpack.sha1_32(bs) == 945265354) {
                break;
            }
        }
        for(i = 18; i < 30; ++i) {
            bs[682] = (byte)i;
            if(authpack.sha1_32(bs) == 1095627930) {
                break;
            }
        }
        for(i = 48; i < 67; ++i) {
            bs[683] = (byte)i;
            if(authpack.sha1_32(bs) == 1999914445) {
                break;
            }
        }
        for(i = -97; i < -78; ++i) {
            bs[684] = (byte)i;
            if(authpack.sha1_32(bs) == 1851980460) {
                break;
            }
        }
        for(i = 41; i < 51; ++i) {
            bs[685] = (byte)i;
            if(authpack.sha1_32(bs) == 1260045536) {
                break;
            }
        }
        for(i = 77; i < 101; ++i) {
            bs[686] = (byte)i;
            if(authpack.sha1_32(bs) == 94719602) {
                break;
            }
        }
        for(i = 76; i < 94; ++i) {
            bs[687] = (byte)i;
            if(authpack.sha1_32(bs) == -1819434609) {
                break;
            }
        }
        for(i = 52; i < 80; ++i) {
            bs[688] = (byte)i;
            if(authpack.sha1_32(bs) == -1248501245) {
                break;
            }
        }
        for(i = -102; i < -77; ++i) {
            bs[689] = (byte)i;
            if(authpack.sha1_32(bs) == 2036001094) {
                break;
            }
        }
        for(i = -29; i < -18; ++i) {
            bs[690] = (byte)i;
            if(authpack.sha1_32(bs) == 1861330602) {
                break;
            }
        }
        for(i = -89; i < -75; ++i) {
            bs[691] = (byte)i;
            if(authpack.sha1_32(bs) == 2040093649) {
                break;
            }
        }
        for(i = 123; i < 125; ++i) {
            bs[692] = (byte)i;
            if(authpack.sha1_32(bs) == -1020831958) {
                break;
            }
        }
        for(i = 90; i < 96; ++i) {
            bs[693] = (byte)i;
            if(authpack.sha1_32(bs) == -619777936) {
                break;
            }
        }
        for(i = 98; i < 106; ++i) {
            bs[694] = (byte)i;
            if(authpack.sha1_32(bs) == 244019386) {
                break;
            }
        }
        for(i = -7; i < 15; ++i) {
            bs[695] = (byte)i;
            if(authpack.sha1_32(bs) == 285342924) {
                break;
            }
        }
        for(i = 11; i < 13; ++i) {
            bs[696] = (byte)i;
            if(authpack.sha1_32(bs) == -432548438) {
                break;
            }
        }
        for(i = -111; i < -103; ++i) {
            bs[697] = (byte)i;
            if(authpack.sha1_32(bs) == -2082086547) {
                break;
            }
        }
        for(i = 33; i < 56; ++i) {
            bs[698] = (byte)i;
            if(authpack.sha1_32(bs) == -588534000) {
                break;
            }
        }
        for(i = 102; i < 115; ++i) {
            bs[699] = (byte)i;
            if(authpack.sha1_32(bs) == -202750810) {
                break;
            }
        }
        for(i = 35; i < 51; ++i) {
            bs[700] = (byte)i;
            if(authpack.sha1_32(bs) == 1188647931) {
                break;
            }
        }
        for(i = -2; i < 10; ++i) {
            bs[701] = (byte)i;
            if(authpack.sha1_32(bs) == -2021375461) {
                break;
            }
        }
        for(i = 66; i < 74; ++i) {
            bs[702] = (byte)i;
            if(authpack.sha1_32(bs) == 44055835) {
                break;
            }
        }
        for(i = -125; i < -105; ++i) {
            bs[703] = (byte)i;
            if(authpack.sha1_32(bs) == -1947742911) {
                break;
            }
        }
        for(i = 30; i < 54; ++i) {
            bs[704] = (byte)i;
            if(authpack.sha1_32(bs) == -977303348) {
                break;
            }
        }
        for(i = 62; i < 80; ++i) {
            bs[705] = (byte)i;
            if(authpack.sha1_32(bs) == -442138411) {
                break;
            }
        }
        for(i = -20; i < 4; ++i) {
            bs[706] = (byte)i;
            if(authpack.sha1_32(bs) == 1041229644) {
                break;
            }
        }
        for(i = 14; i < 31; ++i) {
            bs[707] = (byte)i;
            if(authpack.sha1_32(bs) == 1517611759) {
                break;
            }
        }
        for(i = -114; i < -92; ++i) {
            bs[708] = (byte)i;
            if(authpack.sha1_32(bs) == 1077577583) {
                break;
            }
        }
        for(i = -27; i < -25; ++i) {
            bs[709] = (byte)i;
            if(authpack.sha1_32(bs) == 2002731127) {
                break;
            }
        }
        for(i = 124; i < 128; ++i) {
            bs[710] = (byte)i;
            if(authpack.sha1_32(bs) == 1438719653) {
                break;
            }
        }
        for(i = -100; i < -89; ++i) {
            bs[711] = (byte)i;
            if(authpack.sha1_32(bs) == -585858820) {
                break;
            }
        }
        for(i = 45; i < 68; ++i) {
            bs[712] = (byte)i;
            if(authpack.sha1_32(bs) == -1360526676) {
                break;
            }
        }
        for(i = 115; i < 126; ++i) {
            bs[713] = (byte)i;
            if(authpack.sha1_32(bs) == 738552319) {
                break;
            }
        }
        for(i = -36; i < -19; ++i) {
            bs[714] = (byte)i;
            if(authpack.sha1_32(bs) == 1286844566) {
                break;
            }
        }
        for(i = -16; i < 5; ++i) {
            bs[715] = (byte)i;
            if(authpack.sha1_32(bs) == -1308051230) {
                break;
            }
        }
        for(i = -69; i < -58; ++i) {
            bs[716] = (byte)i;
            if(authpack.sha1_32(bs) == -1833242045) {
                break;
            }
        }
        for(i = -123; i < -107; ++i) {
            bs[717] = (byte)i;
            if(authpack.sha1_32(bs) == 129576700) {
                break;
            }
        }
        for(i = -10; i < 17; ++i) {
            bs[718] = (byte)i;
            if(authpack.sha1_32(bs) == -1811024295) {
                break;
            }
        }
        for(i = -3; i < 1; ++i) {
            bs[719] = (byte)i;
            if(authpack.sha1_32(bs) == -1630283597) {
                break;
            }
        }
        for(i = -109; i < -104; ++i) {
            bs[720] = (byte)i;
            if(authpack.sha1_32(bs) == -481520758) {
                break;
            }
        }
        for(i = -78; i < -56; ++i) {
            bs[721] = (byte)i;
            if(authpack.sha1_32(bs) == 2038345325) {
                break;
            }
        }
        for(i = -66; i < -48; ++i) {
            bs[722] = (byte)i;
            if(authpack.sha1_32(bs) == -599790076) {
                break;
            }
        }
        for(i = 51; i < 72; ++i) {
            bs[723] = (byte)i;
            if(authpack.sha1_32(bs) == -129099268) {
                break;
            }
        }
        for(i = 11; i < 20; ++i) {
            bs[724] = (byte)i;
            if(authpack.sha1_32(bs) == -827846749) {
                break;
            }
        }
        for(i = 41; i < 57; ++i) {
            bs[725] = (byte)i;
            if(authpack.sha1_32(bs) == 1127301223) {
                break;
            }
        }
        for(i = -57; i < -40; ++i) {
            bs[726] = (byte)i;
            if(authpack.sha1_32(bs) == 825305290) {
                break;
            }
        }
        for(i = 114; i < 123; ++i) {
            bs[727] = (byte)i;
            if(authpack.sha1_32(bs) == -1646273563) {
                break;
            }
        }
        for(i = -128; i < -115; ++i) {
            bs[728] = (byte)i;
            if(authpack.sha1_32(bs) == -830464010) {
                break;
            }
        }
        for(i = -83; i < -75; ++i) {
            bs[729] = (byte)i;
            if(authpack.sha1_32(bs) == -397241843) {
                break;
            }
        }
        for(i = -13; i < 0; ++i) {
            bs[730] = (byte)i;
            if(authpack.sha1_32(bs) == 744602956) {
                break;
            }
        }
        for(i = 87; i < 100; ++i) {
            bs[731] = (byte)i;
            if(authpack.sha1_32(bs) == -297885836) {
                break;
            }
        }
        for(i = 110; i < 123; ++i) {
            bs[732] = (byte)i;
            if(authpack.sha1_32(bs) == -1941427788) {
                break;
            }
        }
        for(i = -68; i < -55; ++i) {
            bs[733] = (byte)i;
            if(authpack.sha1_32(bs) == 735585885) {
                break;
            }
        }
        for(i = 32; i < 54; ++i) {
            bs[734] = (byte)i;
            if(authpack.sha1_32(bs) == -1069300494) {
                break;
            }
        }
        for(i = 67; i < 83; ++i) {
            bs[735] = (byte)i;
            if(authpack.sha1_32(bs) == 1161803157) {
                break;
            }
        }
        for(i = 22; i < 41; ++i) {
            bs[736] = (byte)i;
            if(authpack.sha1_32(bs) == 1831511492) {
                break;
            }
        }
        for(i = -55; i < -28; ++i) {
            bs[737] = (byte)i;
            if(authpack.sha1_32(bs) == 210940931) {
                break;
            }
        }
        for(i = -37; i < -22; ++i) {
            bs[738] = (byte)i;
            if(authpack.sha1_32(bs) == -163308569) {
                break;
            }
        }
        for(i = -7; i < 13; ++i) {
            bs[739] = (byte)i;
            if(authpack.sha1_32(bs) == 411141186) {
                break;
            }
        }
        for(i = -89; i < -65; ++i) {
            bs[740] = (byte)i;
            if(authpack.sha1_32(bs) == -1018020396) {
                break;
            }
        }
        for(i = -45; i < -30; ++i) {
            bs[741] = (byte)i;
            if(authpack.sha1_32(bs) == -1671435112) {
                break;
            }
        }
        for(i = 100; i < 127; ++i) {
            bs[742] = (byte)i;
            if(authpack.sha1_32(bs) == 1654849186) {
                break;
            }
        }
        for(i = -92; i < -67; ++i) {
            bs[743] = (byte)i;
            if(authpack.sha1_32(bs) == 595879421) {
                break;
            }
        }
        for(i = -46; i < -34; ++i) {
            bs[744] = (byte)i;
            if(authpack.sha1_32(bs) == -503160716) {
                break;
            }
        }
        for(i = 88; i < 108; ++i) {
            bs[745] = (byte)i;
            if(authpack.sha1_32(bs) == -2077785748) {
                break;
            }
        }
        for(i = -7; i < 2; ++i) {
            bs[746] = (byte)i;
            if(authpack.sha1_32(bs) == 187510823) {
                break;
            }
        }
        for(i = -8; i < 5; ++i) {
            bs[747] = (byte)i;
            if(authpack.sha1_32(bs) == -580909843) {
                break;
            }
        }
        for(i = 48; i < 65; ++i) {
            bs[748] = (byte)i;
            if(authpack.sha1_32(bs) == -470905872) {
                break;
            }
        }
        for(i = 121; i < 128; ++i) {
            bs[749] = (byte)i;
            if(authpack.sha1_32(bs) == 159383850) {
                break;
            }
        }
        for(i = 49; i < 52; ++i) {
            bs[750] = (byte)i;
            if(authpack.sha1_32(bs) == 1810656145) {
                break;
            }
        }
        for(i = -94; i < -73; ++i) {
            bs[751] = (byte)i;
            if(authpack.sha1_32(bs) == -616611194) {
                break;
            }
        }
        for(i = -61; i < -45; ++i) {
            bs[752] = (byte)i;
            if(authpack.sha1_32(bs) == -904981713) {
                break;
            }
        }
        for(i = -93; i < -80; ++i) {
            bs[753] = (byte)i;
            if(authpack.sha1_32(bs) == -1455039961) {
                break;
            }
        }
        for(i = 101; i < 108; ++i) {
            bs[754] = (byte)i;
            if(authpack.sha1_32(bs) == 745414487) {
                break;
            }
        }
        for(i = -64; i < -48; ++i) {
            bs[755] = (byte)i;
            if(authpack.sha1_32(bs) == 1948441910) {
                break;
            }
        }
        for(i = -13; i < 3; ++i) {
            bs[756] = (byte)i;
            if(authpack.sha1_32(bs) == 929892500) {
                break;
            }
        }
        for(i = -18; i < 10; ++i) {
            bs[757] = (byte)i;
            if(authpack.sha1_32(bs) == 259268939) {
                break;
            }
        }
        for(i = -22; i < -13; ++i) {
            bs[758] = (byte)i;
            if(authpack.sha1_32(bs) == 490648474) {
                break;
            }
        }
        for(i = -117; i < -101; ++i) {
            bs[759] = (byte)i;
            if(authpack.sha1_32(bs) == 1790966055) {
                break;
            }
        }
        for(i = -10; i < 1; ++i) {
            bs[760] = (byte)i;
            if(authpack.sha1_32(bs) == 825861785) {
                break;
            }
        }
        for(i = 66; i < 85; ++i) {
            bs[761] = (byte)i;
            if(authpack.sha1_32(bs) == -1138038964) {
                break;
            }
        }
        for(i = -95; i < -89; ++i) {
            bs[762] = (byte)i;
            if(authpack.sha1_32(bs) == -678153553) {
                break;
            }
        }
        for(i = 15; i < 42; ++i) {
            bs[763] = (byte)i;
            if(authpack.sha1_32(bs) == 1885616967) {
                break;
            }
        }
        for(i = 108; i < 123; ++i) {
            bs[764] = (byte)i;
            if(authpack.sha1_32(bs) == -1762784368) {
                break;
            }
        }
        for(i = -55; i < -32; ++i) {
            bs[765] = (byte)i;
            if(authpack.sha1_32(bs) == -1720026589) {
                break;
            }
        }
        for(i = 94; i < 113; ++i) {
            bs[766] = (byte)i;
            if(authpack.sha1_32(bs) == 2142765266) {
                break;
            }
        }
        for(i = 94; i < 103; ++i) {
            bs[767] = (byte)i;
            if(authpack.sha1_32(bs) == -573697485) {
                break;
            }
        }
        for(i = 61; i < 79; ++i) {
            bs[768] = (byte)i;
            if(authpack.sha1_32(bs) == 1967626294) {
                break;
            }
        }
        for(i = -15; i < -9; ++i) {
            bs[769] = (byte)i;
            if(authpack.sha1_32(bs) == -1564648131) {
                break;
            }
        }
        for(i = -76; i < -46; ++i) {
            bs[770] = (byte)i;
            if(authpack.sha1_32(bs) == 246600559) {
                break;
            }
        }
        for(i = -37; i < -20; ++i) {
            bs[771] = (byte)i;
            if(authpack.sha1_32(bs) == 636799870) {
                break;
            }
        }
        for(i = 34; i < 61; ++i) {
            bs[772] = (byte)i;
            if(authpack.sha1_32(bs) == 624349870) {
                break;
            }
        }
        for(i = -18; i < -11; ++i) {
            bs[773] = (byte)i;
            if(authpack.sha1_32(bs) == 6064829) {
                break;
            }
        }
        for(i = 5; i < 26; ++i) {
            bs[774] = (byte)i;
            if(authpack.sha1_32(bs) == 553210954) {
                break;
            }
        }
        for(i = 56; i < 86; ++i) {
            bs[775] = (byte)i;
            if(authpack.sha1_32(bs) == 596473731) {
                break;
            }
        }
        for(i = 35; i < 60; ++i) {
            bs[776] = (byte)i;
            if(authpack.sha1_32(bs) == 245101251) {
                break;
            }
        }
        for(i = -17; i < -2; ++i) {
            bs[777] = (byte)i;
            if(authpack.sha1_32(bs) == 459346762) {
                break;
            }
        }
        for(i = -67; i < -55; ++i) {
            bs[778] = (byte)i;
            if(authpack.sha1_32(bs) == -1314487965) {
                break;
            }
        }
        for(i = -21; i < -8; ++i) {
            bs[779] = (byte)i;
            if(authpack.sha1_32(bs) == -946479274) {
                break;
            }
        }
        for(i = -105; i < -99; ++i) {
            bs[780] = (byte)i;
            if(authpack.sha1_32(bs) == -1071770551) {
                break;
            }
        }
        for(i = 47; i < 65; ++i) {
            bs[781] = (byte)i;
            if(authpack.sha1_32(bs) == -24145383) {
                break;
            }
        }
        for(i = 58; i < 71; ++i) {
            bs[782] = (byte)i;
            if(authpack.sha1_32(bs) == 120484936) {
                break;
            }
        }
        for(i = -29; i < -7; ++i) {
            bs[783] = (byte)i;
            if(authpack.sha1_32(bs) == -1234359251) {
                break;
            }
        }
        for(i = 41; i < 59; ++i) {
            bs[784] = (byte)i;
            if(authpack.sha1_32(bs) == 2055958955) {
                break;
            }
        }
        for(i = 43; i < 54; ++i) {
            bs[785] = (byte)i;
            if(authpack.sha1_32(bs) == 1407688741) {
                break;
            }
        }
        for(i = 83; i < 97; ++i) {
            bs[786] = (byte)i;
            if(authpack.sha1_32(bs) == 1762419892) {
                break;
            }
        }
        for(i = -121; i < -99; ++i) {
            bs[787] = (byte)i;
            if(authpack.sha1_32(bs) == -1005859052) {
                break;
            }
        }
        for(i = 36; i < 55; ++i) {
            bs[788] = (byte)i;
            if(authpack.sha1_32(bs) == 2012750872) {
                break;
            }
        }
        for(i = 99; i < 110; ++i) {
            bs[789] = (byte)i;
            if(authpack.sha1_32(bs) == -404963533) {
                break;
            }
        }
        for(i = 113; i < 128; ++i) {
            bs[790] = (byte)i;
            if(authpack.sha1_32(bs) == -497663010) {
                break;
            }
        }
        for(i = 61; i < 75; ++i) {
            bs[791] = (byte)i;
            if(authpack.sha1_32(bs) == 1223450988) {
                break;
            }
        }
        // Repeated target. The byte must return to the zero it held when the previous check ran,
        // and -13..6 includes 0.
        for(i = -13; i < 7; ++i) {
            bs[792] = (byte)i;
            if(authpack.sha1_32(bs) == 1223450988) {
                break;
            }
        }
        for(i = -87; i < -69; ++i) {
            bs[793] = (byte)i;
            if(authpack.sha1_32(bs) == -1638617850) {
                break;
            }
        }
        for(i = -99; i < -71; ++i) {
            bs[794] = (byte)i;
            if(authpack.sha1_32(bs) == 339960380) {
                break;
            }
        }
        for(i = 6; i < 26; ++i) {
            bs[795] = (byte)i;
            if(authpack.sha1_32(bs) == 1682156419) {
                break;
            }
        }
        for(i = -98; i < -79; ++i) {
            bs[796] = (byte)i;
            if(authpack.sha1_32(bs) == -26771870) {
                break;
            }
        }
        for(i = -40; i < -30; ++i) {
            bs[797] = (byte)i;
            if(authpack.sha1_32(bs) == 2010013413) {
                break;
            }
        }
        for(i = -128; i < -104; ++i) {
            bs[798] = (byte)i;
            if(authpack.sha1_32(bs) == -1054024692) {
                break;
            }
        }
        for(i = -12; i < 3; ++i) {
            bs[799] = (byte)i;
            if(authpack.sha1_32(bs) == 133756897) {
                break;
            }
        }
        for(i = -107; i < -101; ++i) {
            bs[800] = (byte)i;
            if(authpack.sha1_32(bs) == 1520606775) {
                break;
            }
        }
        for(i = 77; i < 99; ++i) {
            bs[801] = (byte)i;
            if(authpack.sha1_32(bs) == -160219944) {
                break;
            }
        }
        for(i = 91; i < 102; ++i) {
            bs[802] = (byte)i;
            if(authpack.sha1_32(bs) == 1146128500) {
                break;
            }
        }
        for(i = -9; i < 7; ++i) {
            bs[803] = (byte)i;
            if(authpack.sha1_32(bs) == 1503682587) {
                break;
            }
        }
        for(i = -112; i < -91; ++i) {
            bs[804] = (byte)i;
            if(authpack.sha1_32(bs) == -11257820) {
                break;
            }
        }
        for(i = 12; i < 21; ++i) {
            bs[805] = (byte)i;
            if(authpack.sha1_32(bs) == -2013988082) {
                break;
            }
        }
        for(i = -119; i < -92; ++i) {
            bs[806] = (byte)i;
            if(authpack.sha1_32(bs) == -141790933) {
                break;
            }
        }
        for(i = -27; i < -10; ++i) {
            bs[807] = (byte)i;
            if(authpack.sha1_32(bs) == 992519220) {
                break;
            }
        }
        for(i = -25; i < -11; ++i) {
            bs[808] = (byte)i;
            if(authpack.sha1_32(bs) == -1404058012) {
                break;
            }
        }
        for(i = 91; i < 108; ++i) {
            bs[809] = (byte)i;
            if(authpack.sha1_32(bs) == -945537949) {
                break;
            }
        }
        for(i = 84; i < 107; ++i) {
            bs[810] = (byte)i;
            if(authpack.sha1_32(bs) == -2113001107) {
                break;
            }
        }
        for(i = -56; i < -29; ++i) {
            bs[811] = (byte)i;
            if(authpack.sha1_32(bs) == 1596452828) {
                break;
            }
        }
        for(i = -122; i < -115; ++i) {
            bs[812] = (byte)i;
            if(authpack.sha1_32(bs) == -1090630818) {
                break;
            }
        }
        for(i = -63; i < -40; ++i) {
            bs[813] = (byte)i;
            if(authpack.sha1_32(bs) == -2078173577) {
                break;
            }
        }
        for(i = -106; i < -97; ++i) {
            bs[814] = (byte)i;
            if(authpack.sha1_32(bs) == -1895995260) {
                break;
            }
        }
        for(i = 98; i < 111; ++i) {
            bs[815] = (byte)i;
            if(authpack.sha1_32(bs) == -487304682) {
                break;
            }
        }
        for(i = 47; i < 69; ++i) {
            bs[816] = (byte)i;
            if(authpack.sha1_32(bs) == 989359803) {
                break;
            }
        }
        for(i = -128; i < -115; ++i) {
            bs[817] = (byte)i;
            if(authpack.sha1_32(bs) == -317622242) {
                break;
            }
        }
        for(i = 98; i < 119; ++i) {
            bs[818] = (byte)i;
            if(authpack.sha1_32(bs) == 1063021106) {
                break;
            }
        }
        for(i = 60; i < 79; ++i) {
            bs[819] = (byte)i;
            if(authpack.sha1_32(bs) == -1547969986) {
                break;
            }
        }
        for(i = 62; i < 76; ++i) {
            bs[820] = (byte)i;
            if(authpack.sha1_32(bs) == 757870091) {
                break;
            }
        }
        for(i = -63; i < -47; ++i) {
            bs[821] = (byte)i;
            if(authpack.sha1_32(bs) == -1748134379) {
                break;
            }
        }
        for(i = -83; i < -70; ++i) {
            bs[822] = (byte)i;
            if(authpack.sha1_32(bs) == 1928815895) {
                break;
            }
        }
        for(i = -34; i < -26; ++i) {
            bs[823] = (byte)i;
            if(authpack.sha1_32(bs) == -1461503428) {
                break;
            }
        }
        for(i = -45; i < -21; ++i) {
            bs[824] = (byte)i;
            if(authpack.sha1_32(bs) == 361199981) {
                break;
            }
        }
        for(i = -26; i < -11; ++i) {
            bs[825] = (byte)i;
            if(authpack.sha1_32(bs) == -495728828) {
                break;
            }
        }
        for(i = -48; i < -24; ++i) {
            bs[826] = (byte)i;
            if(authpack.sha1_32(bs) == -1027642853) {
                break;
            }
        }
        for(i = -80; i < -63; ++i) {
            bs[827] = (byte)i;
            if(authpack.sha1_32(bs) == 654955896) {
                break;
            }
        }
        for(i = 123; i < 128; ++i) {
            bs[828] = (byte)i;
            if(authpack.sha1_32(bs) == -1212382128) {
                break;
            }
        }
        for(i = 8; i < 25; ++i) {
            bs[829] = (byte)i;
            if(authpack.sha1_32(bs) == -276842078) {
                break;
            }
        }
        for(i = 101; i < 124; ++i) {
            bs[830] = (byte)i;
            if(authpack.sha1_32(bs) == 296188344) {
                break;
            }
        }
        for(i = 2; i < 16; ++i) {
            bs[831] = (byte)i;
            if(authpack.sha1_32(bs) == -2031713387) {
                break;
            }
        }
        for(i = -127; i < -110; ++i) {
            bs[832] = (byte)i;
            if(authpack.sha1_32(bs) == -1318242473) {
                break;
            }
        }
        for(i = -116; i < -89; ++i) {
            bs[833] = (byte)i;
            if(authpack.sha1_32(bs) == -2019684992) {
                break;
            }
        }
        for(i = 56; i < 69; ++i) {
            bs[834] = (byte)i;
            if(authpack.sha1_32(bs) == 1548382117) {
                break;
            }
        }
        for(i = -92; i < -66; ++i) {
            bs[835] = (byte)i;
            if(authpack.sha1_32(bs) == -840927912) {
                break;
            }
        }
        for(i = 41; i < 68; ++i) {
            bs[836] = (byte)i;
            if(authpack.sha1_32(bs) == -1776608592) {
                break;
            }
        }
        for(i = -121; i < -101; ++i) {
            bs[837] = (byte)i;
            if(authpack.sha1_32(bs) == 818537098) {
                break;
            }
        }
        for(i = 9; i < 32; ++i) {
            bs[838] = (byte)i;
            if(authpack.sha1_32(bs) == 1562276698) {
                break;
            }
        }
        for(i = 73; i < 88; ++i) {
            bs[839] = (byte)i;
            if(authpack.sha1_32(bs) == -363018600) {
                break;
            }
        }
        for(i = -21; i < -2; ++i) {
            bs[840] = (byte)i;
            if(authpack.sha1_32(bs) == -1767314172) {
                break;
            }
        }
        for(i = -37; i < -13; ++i) {
            bs[841] = (byte)i;
            if(authpack.sha1_32(bs) == 1288410733) {
                break;
            }
        }
        for(i = 103; i < 116; ++i) {
            bs[842] = (byte)i;
            if(authpack.sha1_32(bs) == 1134575220) {
                break;
            }
        }
        for(i = -18; i < 8; ++i) {
            bs[843] = (byte)i;
            if(authpack.sha1_32(bs) == -371321522) {
                break;
            }
        }
        for(i = -52; i < -34; ++i) {
            bs[844] = (byte)i;
            if(authpack.sha1_32(bs) == -1586520741) {
                break;
            }
        }
        for(i = 88; i < 102; ++i) {
            bs[845] = (byte)i;
            if(authpack.sha1_32(bs) == 60299291) {
                break;
            }
        }
        for(i = 14; i < 27; ++i) {
            bs[846] = (byte)i;
            if(authpack.sha1_32(bs) == -410948843) {
                break;
            }
        }
        for(i = -111; i < -92; ++i) {
            bs[847] = (byte)i;
            if(authpack.sha1_32(bs) == -325254318) {
                break;
            }
        }
        for(i = 73; i < 83; ++i) {
            bs[848] = (byte)i;
            if(authpack.sha1_32(bs) == -1826682954) {
                break;
            }
        }
        for(i = -4; i < 24; ++i) {
            bs[849] = (byte)i;
            if(authpack.sha1_32(bs) == -816407875) {
                break;
            }
        }
        for(i = 104; i < 122; ++i) {
            bs[850] = (byte)i;
            if(authpack.sha1_32(bs) == 2099807630) {
                break;
            }
        }
        for(i = 97; i < 118; ++i) {
            bs[851] = (byte)i;
            if(authpack.sha1_32(bs) == -167723948) {
                break;
            }
        }
        for(i = 107; i < 113; ++i) {
            bs[852] = (byte)i;
            if(authpack.sha1_32(bs) == -344191068) {
                break;
            }
        }
        for(i = -72; i < -63; ++i) {
            bs[853] = (byte)i;
            if(authpack.sha1_32(bs) == 344891733) {
                break;
            }
        }
        for(i = -128; i < -118; ++i) {
            bs[854] = (byte)i;
            if(authpack.sha1_32(bs) == -1441517011) {
                break;
            }
        }
        for(i = -5; i < 8; ++i) {
            bs[855] = (byte)i;
            if(authpack.sha1_32(bs) == -869198167) {
                break;
            }
        }
        for(i = -114; i < -100; ++i) {
            bs[856] = (byte)i;
            if(authpack.sha1_32(bs) == -1602518482) {
                break;
            }
        }
        for(i = -13; i < 5; ++i) {
            bs[857] = (byte)i;
            if(authpack.sha1_32(bs) == 1047196642) {
                break;
            }
        }
        for(i = 19; i < 28; ++i) {
            bs[858] = (byte)i;
            if(authpack.sha1_32(bs) == -1607204130) {
                break;
            }
        }
        for(i = -108; i < -104; ++i) {
            bs[859] = (byte)i;
            if(authpack.sha1_32(bs) == 1854426599) {
                break;
            }
        }
        for(i = 38; i < 42; ++i) {
            bs[860] = (byte)i;
            if(authpack.sha1_32(bs) == -1662380207) {
                break;
            }
        }
        for(i = -38; i < -28; ++i) {
            bs[861] = (byte)i;
            if(authpack.sha1_32(bs) == 1543156443) {
                break;
            }
        }
        for(i = 86; i < 97; ++i) {
            bs[862] = (byte)i;
            if(authpack.sha1_32(bs) == 600613225) {
                break;
            }
        }
        for(i = -58; i < -37; ++i) {
            bs[863] = (byte)i;
            if(authpack.sha1_32(bs) == 550337810) {
                break;
            }
        }
        for(i = -115; i < -100; ++i) {
            bs[864] = (byte)i;
            if(authpack.sha1_32(bs) == -239048560) {
                break;
            }
        }
        for(i = -12; i < -2; ++i) {
            bs[865] = (byte)i;
            if(authpack.sha1_32(bs) == -1552418060) {
                break;
            }
        }
        for(i = -33; i < -17; ++i) {
            bs[866] = (byte)i;
            if(authpack.sha1_32(bs) == -1290657370) {
                break;
            }
        }
        for(i = -48; i < -32; ++i) {
            bs[867] = (byte)i;
            if(authpack.sha1_32(bs) == 1477961024) {
                break;
            }
        }
        for(i = 46; i < 69; ++i) {
            bs[868] = (byte)i;
            if(authpack.sha1_32(bs) == 389124848) {
                break;
            }
        }
        for(i = -67; i < -44; ++i) {
            bs[869] = (byte)i;
            if(authpack.sha1_32(bs) == 1681950912) {
                break;
            }
        }
        for(i = -66; i < -40; ++i) {
            bs[870] = (byte)i;
            if(authpack.sha1_32(bs) == -1023268475) {
                break;
            }
        }
        for(i = 39; i < 57; ++i) {
            bs[871] = (byte)i;
            if(authpack.sha1_32(bs) == -1604058729) {
                break;
            }
        }
        for(i = -61; i < -41; ++i) {
            bs[872] = (byte)i;
            if(authpack.sha1_32(bs) == -1574379132) {
                break;
            }
        }
        for(i = 33; i < 45; ++i) {
            bs[873] = (byte)i;
            if(authpack.sha1_32(bs) == 672621604) {
                break;
            }
        }
        for(i = 67; i < 82; ++i) {
            bs[874] = (byte)i;
            if(authpack.sha1_32(bs) == -1840069040) {
                break;
            }
        }
        for(i = -68; i < -60; ++i) {
            bs[875] = (byte)i;
            if(authpack.sha1_32(bs) == -1440798946) {
                break;
            }
        }
        for(i = 94; i < 112; ++i) {
            bs[876] = (byte)i;
            if(authpack.sha1_32(bs) == 1918412898) {
                break;
            }
        }
        for(i = -63; i < -38; ++i) {
            bs[877] = (byte)i;
            if(authpack.sha1_32(bs) == 217528982) {
                break;
            }
        }
        for(i = -59; i < -42; ++i) {
            bs[878] = (byte)i;
            if(authpack.sha1_32(bs) == -384330445) {
                break;
            }
        }
        for(i = 34; i < 45; ++i) {
            bs[879] = (byte)i;
            if(authpack.sha1_32(bs) == -66142784) {
                break;
            }
        }
        for(i = -74; i < -60; ++i) {
            bs[880] = (byte)i;
            if(authpack.sha1_32(bs) == -321623588) {
                break;
            }
        }
        for(i = 33; i < 55; ++i) {
            bs[881] = (byte)i;
            if(authpack.sha1_32(bs) == 1205227456) {
                break;
            }
        }
        for(i = 2; i < 22; ++i) {
            bs[882] = (byte)i;
            if(authpack.sha1_32(bs) == 1031549991) {
                break;
            }
        }
        for(i = -9; i < 8; ++i) {
            bs[883] = (byte)i;
            if(authpack.sha1_32(bs) == 473114615) {
                break;
            }
        }
        for(i = -65; i < -56; ++i) {
            bs[884] = (byte)i;
            if(authpack.sha1_32(bs) == -1184848659) {
                break;
            }
        }
        for(i = -128; i < -118; ++i) {
            bs[885] = (byte)i;
            if(authpack.sha1_32(bs) == 539765498) {
                break;
            }
        }
        for(i = 68; i < 82; ++i) {
            bs[886] = (byte)i;
            if(authpack.sha1_32(bs) == 1890516514) {
                break;
            }
        }
        for(i = 34; i < 52; ++i) {
            bs[887] = (byte)i;
            if(authpack.sha1_32(bs) == 1678727755) {
                break;
            }
        }
        for(i = 112; i < 117; ++i) {
            bs[888] = (byte)i;
            if(authpack.sha1_32(bs) == 840588424) {
                break;
            }
        }
        for(i = 18; i < 28; ++i) {
            bs[889] = (byte)i;
            if(authpack.sha1_32(bs) == 2032961444) {
                break;
            }
        }
        for(i = -128; i < -125; ++i) {
            bs[890] = (byte)i;
            if(authpack.sha1_32(bs) == -646870119) {
                break;
            }
        }
        for(i = 105; i < 122; ++i) {
            bs[891] = (byte)i;
            if(authpack.sha1_32(bs) == -1552490714) {
                break;
            }
        }
        for(i = -82; i < -68; ++i) {
            bs[892] = (byte)i;
            if(authpack.sha1_32(bs) == -1792813426) {
                break;
            }
        }
        for(i = -15; i < 4; ++i) {
            bs[893] = (byte)i;
            if(authpack.sha1_32(bs) == 660840749) {
                break;
            }
        }
        for(i = -55; i < -40; ++i) {
            bs[894] = (byte)i;
            if(authpack.sha1_32(bs) == -1425516064) {
                break;
            }
        }
        for(i = -24; i < -9; ++i) {
            bs[895] = (byte)i;
            if(authpack.sha1_32(bs) == -1992154786) {
                break;
            }
        }
        for(i = -106; i < -101; ++i) {
            bs[896] = (byte)i;
            if(authpack.sha1_32(bs) == 1355267796) {
                break;
            }
        }
        for(i = 63; i < 70; ++i) {
            bs[897] = (byte)i;
            if(authpack.sha1_32(bs) == 1942376835) {
                break;
            }
        }
        for(i = -95; i < -92; ++i) {
            bs[898] = (byte)i;
            if(authpack.sha1_32(bs) == -1942687735) {
                break;
            }
        }
        for(i = -38; i < -16; ++i) {
            bs[899] = (byte)i;
            if(authpack.sha1_32(bs) == -810733138) {
                break;
            }
        }
        for(i = -24; i < -17; ++i) {
            bs[900] = (byte)i;
            if(authpack.sha1_32(bs) == 98381059) {
                break;
            }
        }
        for(i = 79; i < 92; ++i) {
            bs[901] = (byte)i;
            if(authpack.sha1_32(bs) == 891764108) {
                break;
            }
        }
        for(i = 1; i < 17; ++i) {
            bs[902] = (byte)i;
            if(authpack.sha1_32(bs) == 1677506109) {
                break;
            }
        }
        for(i = -102; i < -93; ++i) {
            bs[903] = (byte)i;
            if(authpack.sha1_32(bs) == -1558974519) {
                break;
            }
        }
        for(i = -128; i < -119; ++i) {
            bs[904] = (byte)i;
            if(authpack.sha1_32(bs) == 2091394941) {
                break;
            }
        }
        for(i = -89; i < -72; ++i) {
            bs[905] = (byte)i;
            if(authpack.sha1_32(bs) == 688589151) {
                break;
            }
        }
        for(i = 35; i < 48; ++i) {
            bs[906] = (byte)i;
            if(authpack.sha1_32(bs) == -1298656999) {
                break;
            }
        }
        for(i = 102; i < 106; ++i) {
            bs[907] = (byte)i;
            if(authpack.sha1_32(bs) == 563429393) {
                break;
            }
        }
        for(i = 99; i < 102; ++i) {
            bs[908] = (byte)i;
            if(authpack.sha1_32(bs) == -1158200396) {
                break;
            }
        }
        for(i = -60; i < -54; ++i) {
            bs[909] = (byte)i;
            if(authpack.sha1_32(bs) == 261602395) {
                break;
            }
        }
        for(i = -25; i < 1; ++i) {
            bs[910] = (byte)i;
            if(authpack.sha1_32(bs) == 1986669855) {
                break;
            }
        }
        for(i = -34; i < -27; ++i) {
            bs[911] = (byte)i;
            if(authpack.sha1_32(bs) == 1814591952) {
                break;
            }
        }
        for(i = -86; i < -73; ++i) {
            bs[912] = (byte)i;
            if(authpack.sha1_32(bs) == -161172248) {
                break;
            }
        }
        for(i = 51; i < 68; ++i) {
            bs[913] = (byte)i;
            if(authpack.sha1_32(bs) == -1404321381) {
                break;
            }
        }
        for(i = -75; i < -66; ++i) {
            bs[914] = (byte)i;
            if(authpack.sha1_32(bs) == 1598865895) {
                break;
            }
        }
        for(i = -120; i < -92; ++i) {
            bs[915] = (byte)i;
            if(authpack.sha1_32(bs) == -301644386) {
                break;
            }
        }
        for(i = 45; i < 63; ++i) {
            bs[916] = (byte)i;
            if(authpack.sha1_32(bs) == 1110046213) {
                break;
            }
        }
        for(i = 78; i < 103; ++i) {
            bs[917] = (byte)i;
            if(authpack.sha1_32(bs) == 1967225577) {
                break;
            }
        }
        for(i = -117; i < -106; ++i) {
            bs[918] = (byte)i;
            if(authpack.sha1_32(bs) == 356728823) {
                break;
            }
        }
        for(i = 88; i < 99; ++i) {
            bs[919] = (byte)i;
            if(authpack.sha1_32(bs) == 1811623334) {
                break;
            }
        }
        for(i = 64; i < 85; ++i) {
            bs[920] = (byte)i;
            if(authpack.sha1_32(bs) == 1892581445) {
                break;
            }
        }
        for(i = -115; i < -101; ++i) {
            bs[921] = (byte)i;
            if(authpack.sha1_32(bs) == 1918403326) {
                break;
            }
        }
        for(i = -100; i < -84; ++i) {
            bs[922] = (byte)i;
            if(authpack.sha1_32(bs) == -1057056554) {
                break;
            }
        }
        for(i = -76; i < -58; ++i) {
            bs[923] = (byte)i;
            if(authpack.sha1_32(bs) == 225982983) {
                break;
            }
        }
        for(i = 115; i < 124; ++i) {
            bs[924] = (byte)i;
            if(authpack.sha1_32(bs) == -193870795) {
                break;
            }
        }
        for(i = 101; i < 121; ++i) {
            bs[925] = (byte)i;
            if(authpack.sha1_32(bs) == -1129001667) {
                break;
            }
        }
        for(i = 100; i < 116; ++i) {
            bs[926] = (byte)i;
            if(authpack.sha1_32(bs) == -425147164) {
                break;
            }
        }
        for(i = -45; i < -24; ++i) {
            bs[927] = (byte)i;
            if(authpack.sha1_32(bs) == -826657802) {
                break;
            }
        }
        for(i = 21; i < 42; ++i) {
            bs[928] = (byte)i;
            if(authpack.sha1_32(bs) == -1547881843) {
                break;
            }
        }
        for(i = -66; i < -56; ++i) {
            bs[929] = (byte)i;
            if(authpack.sha1_32(bs) == -1050616066) {
                break;
            }
        }
        for(i = -123; i < -108; ++i) {
            bs[930] = (byte)i;
            if(authpack.sha1_32(bs) == -2039106998) {
                break;
            }
        }
        for(i = 11; i < 14; ++i) {
            bs[931] = (byte)i;
            if(authpack.sha1_32(bs) == 808015159) {
                break;
            }
        }
        // Single-value range at the top of the byte domain. 127 is always written.
        for(i = 127; i < 128; ++i) {
            bs[932] = (byte)i;
            if(authpack.sha1_32(bs) == -1248618879) {
                break;
            }
        }
        for(i = -106; i < -80; ++i) {
            bs[933] = (byte)i;
            if(authpack.sha1_32(bs) == 1452331214) {
                break;
            }
        }
        for(i = -100; i < -85; ++i) {
            bs[934] = (byte)i;
            if(authpack.sha1_32(bs) == -1034377229) {
                break;
            }
        }
        for(i = -98; i < -80; ++i) {
            bs[935] = (byte)i;
            if(authpack.sha1_32(bs) == 964500554) {
                break;
            }
        }
        for(i = -45; i < -41; ++i) {
            bs[936] = (byte)i;
            if(authpack.sha1_32(bs) == 1403493576) {
                break;
            }
        }
        for(i = -119; i < -102; ++i) {
            bs[937] = (byte)i;
            if(authpack.sha1_32(bs) == 1077718427) {
                break;
            }
        }
        for(i = 61; i < 65; ++i) {
            bs[938] = (byte)i;
            if(authpack.sha1_32(bs) == 236306334) {
                break;
            }
        }
        for(i = 89; i < 107; ++i) {
            bs[939] = (byte)i;
            if(authpack.sha1_32(bs) == 1349892668) {
                break;
            }
        }
        for(i = 99; i < 124; ++i) {
            bs[940] = (byte)i;
            if(authpack.sha1_32(bs) == -276414188) {
                break;
            }
        }
        for(i = -38; i < -25; ++i) {
            bs[941] = (byte)i;
            if(authpack.sha1_32(bs) == 219247976) {
                break;
            }
        }
        for(i = -83; i < -75; ++i) {
            bs[942] = (byte)i;
            if(authpack.sha1_32(bs) == 599481586) {
                break;
            }
        }
        for(i = 80; i < 104; ++i) {
            bs[943] = (byte)i;
            if(authpack.sha1_32(bs) == 1327545129) {
                break;
            }
        }
        for(i = 82; i < 99; ++i) {
            bs[944] = (byte)i;
            if(authpack.sha1_32(bs) == -830066995) {
                break;
            }
        }
        for(i = -128; i < -116; ++i) {
            bs[945] = (byte)i;
            if(authpack.sha1_32(bs) == 914729854) {
                break;
            }
        }
        for(i = -93; i < -79; ++i) {
            bs[946] = (byte)i;
            if(authpack.sha1_32(bs) == 1554941486) {
                break;
            }
        }
        for(i = 53; i < 68; ++i) {
            bs[947] = (byte)i;
            if(authpack.sha1_32(bs) == -1686561655) {
                break;
            }
        }
        for(i = -14; i < 13; ++i) {
            bs[948] = (byte)i;
            if(authpack.sha1_32(bs) == 517081648) {
                break;
            }
        }
        for(i = -128; i < -110; ++i) {
            bs[949] = (byte)i;
            if(authpack.sha1_32(bs) == -1047054365) {
                break;
            }
        }
        for(i = 98; i < 117; ++i) {
            bs[950] = (byte)i;
            if(authpack.sha1_32(bs) == -49426955) {
                break;
            }
        }
        for(i = -25; i < -12; ++i) {
            bs[951] = (byte)i;
            if(authpack.sha1_32(bs) == 1486394197) {
                break;
            }
        }
        for(i = -46; i < -37; ++i) {
            bs[952] = (byte)i;
            if(authpack.sha1_32(bs) == -922521786) {
                break;
            }
        }
        for(i = -2; i < 10; ++i) {
            bs[953] = (byte)i;
            if(authpack.sha1_32(bs) == -1572973041) {
                break;
            }
        }
        for(i = 48; i < 58; ++i) {
            bs[954] = (byte)i;
            if(authpack.sha1_32(bs) == -812011619) {
                break;
            }
        }
        for(i = 42; i < 63; ++i) {
            bs[955] = (byte)i;
            if(authpack.sha1_32(bs) == -1746277885) {
                break;
            }
        }
        for(i = -60; i < -55; ++i) {
            bs[956] = (byte)i;
            if(authpack.sha1_32(bs) == -872322486) {
                break;
            }
        }
        for(i = -100; i < -81; ++i) {
            bs[957] = (byte)i;
            if(authpack.sha1_32(bs) == 1494978600) {
                break;
            }
        }
        for(i = 64; i < 79; ++i) {
            bs[958] = (byte)i;
            if(authpack.sha1_32(bs) == -1141369603) {
                break;
            }
        }
        for(i = 98; i < 128; ++i) {
            bs[959] = (byte)i;
            if(authpack.sha1_32(bs) == 1471957842) {
                break;
            }
        }
        for(i = -115; i < -99; ++i) {
            bs[960] = (byte)i;
            if(authpack.sha1_32(bs) == -792912023) {
                break;
            }
        }
        for(i = 113; i < 128; ++i) {
            bs[961] = (byte)i;
            if(authpack.sha1_32(bs) == -231685664) {
                break;
            }
        }
        for(i = 15; i < 32; ++i) {
            bs[962] = (byte)i;
            if(authpack.sha1_32(bs) == -967514273) {
                break;
            }
        }
        for(i = -127; i < -107; ++i) {
            bs[963] = (byte)i;
            if(authpack.sha1_32(bs) == -1478059060) {
                break;
            }
        }
        for(i = -96; i < -71; ++i) {
            bs[964] = (byte)i;
            if(authpack.sha1_32(bs) == -2000809889) {
                break;
            }
        }
        for(i = -104; i < -83; ++i) {
            bs[965] = (byte)i;
            if(authpack.sha1_32(bs) == -1735242034) {
                break;
            }
        }
        for(i = -90; i < -74; ++i) {
            bs[966] = (byte)i;
            if(authpack.sha1_32(bs) == -957797102) {
                break;
            }
        }
        for(i = 89; i < 109; ++i) {
            bs[967] = (byte)i;
            if(authpack.sha1_32(bs) == 263222374) {
                break;
            }
        }
        for(i = -120; i < -104; ++i) {
            bs[968] = (byte)i;
            if(authpack.sha1_32(bs) == -1148058047) {
                break;
            }
        }
        for(i = 32; i < 61; ++i) {
            bs[969] = (byte)i;
            if(authpack.sha1_32(bs) == 1768585458) {
                break;
            }
        }
        for(i = 34; i < 52; ++i) {
            bs[970] = (byte)i;
            if(authpack.sha1_32(bs) == -1571393090) {
                break;
            }
        }
        for(i = 32; i < 38; ++i) {
            bs[971] = (byte)i;
            if(authpack.sha1_32(bs) == -1292697928) {
                break;
            }
        }
        for(i = -118; i < -96; ++i) {
            bs[972] = (byte)i;
            if(authpack.sha1_32(bs) == 522032213) {
                break;
            }
        }
        for(i = 62; i < 78; ++i) {
            bs[973] = (byte)i;
            if(authpack.sha1_32(bs) == 1139325805) {
                break;
            }
        }
        for(i = 37; i < 45; ++i) {
            bs[974] = (byte)i;
            if(authpack.sha1_32(bs) == -909150301) {
                break;
            }
        }
        for(i = -75; i < -54; ++i) {
            bs[975] = (byte)i;
            if(authpack.sha1_32(bs) == 878683817) {
                break;
            }
        }
        for(i = -21; i < -11; ++i) {
            bs[976] = (byte)i;
            if(authpack.sha1_32(bs) == -346368636) {
                break;
            }
        }
        for(i = -34; i < -21; ++i) {
            bs[977] = (byte)i;
            if(authpack.sha1_32(bs) == 5818386) {
                break;
            }
        }
        for(i = 104; i < 128; ++i) {
            bs[978] = (byte)i;
            if(authpack.sha1_32(bs) == -1917954982) {
                break;
            }
        }
        for(i = -44; i < -28; ++i) {
            bs[979] = (byte)i;
            if(authpack.sha1_32(bs) == 646935998) {
                break;
            }
        }
        for(i = 114; i < 128; ++i) {
            bs[980] = (byte)i;
            if(authpack.sha1_32(bs) == 391004422) {
                break;
            }
        }
        for(i = 100; i < 119; ++i) {
            bs[981] = (byte)i;
            if(authpack.sha1_32(bs) == -295013447) {
                break;
            }
        }
        for(i = -89; i < -65; ++i) {
            bs[982] = (byte)i;
            if(authpack.sha1_32(bs) == 1649080417) {
                break;
            }
        }
        for(i = -68; i < -51; ++i) {
            bs[983] = (byte)i;
            if(authpack.sha1_32(bs) == -133630881) {
                break;
            }
        }
        for(i = 82; i < 98; ++i) {
            bs[984] = (byte)i;
            if(authpack.sha1_32(bs) == -1159560898) {
                break;
            }
        }
        for(i = 23; i < 29; ++i) {
            bs[985] = (byte)i;
            if(authpack.sha1_32(bs) == 587160499) {
                break;
            }
        }
        for(i = -6; i < 19; ++i) {
            bs[986] = (byte)i;
            if(authpack.sha1_32(bs) == 60921981) {
                break;
            }
        }
        for(i = 34; i < 44; ++i) {
            bs[987] = (byte)i;
            if(authpack.sha1_32(bs) == 982058890) {
                break;
            }
        }
        for(i = 43; i < 62; ++i) {
            bs[988] = (byte)i;
            if(authpack.sha1_32(bs) == -856743039) {
                break;
            }
        }
        for(i = 109; i < 124; ++i) {
            bs[989] = (byte)i;
            if(authpack.sha1_32(bs) == 1664131373) {
                break;
            }
        }
        for(i = -123; i < -103; ++i) {
            bs[990] = (byte)i;
            if(authpack.sha1_32(bs) == 1048647173) {
                break;
            }
        }
        for(i = 43; i < 58; ++i) {
            bs[991] = (byte)i;
            if(authpack.sha1_32(bs) == -1923361052) {
                break;
            }
        }
        for(i = -83; i < -63; ++i) {
            bs[992] = (byte)i;
            if(authpack.sha1_32(bs) == 1265998063) {
                break;
            }
        }
        for(i = 3; i < 19; ++i) {
            bs[993] = (byte)i;
            if(authpack.sha1_32(bs) == 134434226) {
                break;
            }
        }
        for(i = -6; i < 0; ++i) {
            bs[994] = (byte)i;
            if(authpack.sha1_32(bs) == -706009204) {
                break;
            }
        }
        for(i = -70; i < -59; ++i) {
            bs[995] = (byte)i;
            if(authpack.sha1_32(bs) == -113748669) {
                break;
            }
        }
        for(i = -24; i < -8; ++i) {
            bs[996] = (byte)i;
            if(authpack.sha1_32(bs) == 932548743) {
                break;
            }
        }
        for(i = -86; i < -70; ++i) {
            bs[997] = (byte)i;
            if(authpack.sha1_32(bs) == 745310669) {
                break;
            }
        }
        for(i = 110; i < 124; ++i) {
            bs[998] = (byte)i;
            if(authpack.sha1_32(bs) == 834344426) {
                break;
            }
        }
        for(i = -87; i < -75; ++i) {
            bs[999] = (byte)i;
            if(authpack.sha1_32(bs) == -2053733103) {
                break;
            }
        }
        for(i = -46; i < -43; ++i) {
            bs[1000] = (byte)i;
            if(authpack.sha1_32(bs) == -202183280) {
                break;
            }
        }
        for(i = 80; i < 94; ++i) {
            bs[1001] = (byte)i;
            if(authpack.sha1_32(bs) == -413805620) {
                break;
            }
        }
        for(i = -2; i < 3; ++i) {
            bs[1002] = (byte)i;
            if(authpack.sha1_32(bs) == -135031769) {
                break;
            }
        }
        for(i = 28; i < 50; ++i) {
            bs[1003] = (byte)i;
            if(authpack.sha1_32(bs) == -598392504) {
                break;
            }
        }
        for(i = -40; i < -18; ++i) {
            bs[1004] = (byte)i;
            if(authpack.sha1_32(bs) == -1547272495) {
                break;
            }
        }
        for(i = -21; i < 5; ++i) {
            bs[1005] = (byte)i;
            if(authpack.sha1_32(bs) == 1173149779) {
                break;
            }
        }
        for(i = -96; i < -78; ++i) {
            bs[1006] = (byte)i;
            if(authpack.sha1_32(bs) == -304268792) {
                break;
            }
        }
        for(i = -48; i < -41; ++i) {
            bs[1007] = (byte)i;
            if(authpack.sha1_32(bs) == -1011354875) {
                break;
            }
        }
        for(i = -35; i < -16; ++i) {
            bs[1008] = (byte)i;
            if(authpack.sha1_32(bs) == -765475564) {
                break;
            }
        }
        for(i = -11; i < 15; ++i) {
            bs[1009] = (byte)i;
            if(authpack.sha1_32(bs) == 417564582) {
                break;
            }
        }
        for(i = 71; i < 86; ++i) {
            bs[1010] = (byte)i;
            if(authpack.sha1_32(bs) == -600565337) {
                break;
            }
        }
        for(i = -91; i < -84; ++i) {
            bs[1011] = (byte)i;
            if(authpack.sha1_32(bs) == 314291223) {
                break;
            }
        }
        for(i = -118; i < -89; ++i) {
            bs[1012] = (byte)i;
            if(authpack.sha1_32(bs) == 798543774) {
                break;
            }
        }
        for(i = -33; i < -19; ++i) {
            bs[1013] = (byte)i;
            if(authpack.sha1_32(bs) == -976761653) {
                break;
            }
        }
        for(i = -123; i < -116; ++i) {
            bs[1014] = (byte)i;
            if(authpack.sha1_32(bs) == -936513142) {
                break;
            }
        }
        for(i = 17; i < 36; ++i) {
            bs[1015] = (byte)i;
            if(authpack.sha1_32(bs) == 2015759206) {
                break;
            }
        }
        for(i = 7; i < 23; ++i) {
            bs[1016] = (byte)i;
            if(authpack.sha1_32(bs) == 1382812221) {
                break;
            }
        }
        for(i = 103; i < 120; ++i) {
            bs[1017] = (byte)i;
            if(authpack.sha1_32(bs) == -1485332280) {
                break;
            }
        }
        for(i = -23; i < -11; ++i) {
            bs[1018] = (byte)i;
            if(authpack.sha1_32(bs) == 1027532875) {
                break;
            }
        }
        for(i = -10; i < 8; ++i) {
            bs[1019] = (byte)i;
            if(authpack.sha1_32(bs) == 427213941) {
                break;
            }
        }
        for(i = -128; i < -111; ++i) {
            bs[1020] = (byte)i;
            if(authpack.sha1_32(bs) == -1152532417) {
                break;
            }
        }
        for(i = 91; i < 112; ++i) {
            bs[1021] = (byte)i;
            if(authpack.sha1_32(bs) == -887751005) {
                break;
            }
        }
        for(i = 85; i < 108; ++i) {
            bs[1022] = (byte)i;
            if(authpack.sha1_32(bs) == -792082758) {
                break;
            }
        }
        for(i = -106; i < -84; ++i) {
            bs[1023] = (byte)i;
            if(authpack.sha1_32(bs) == 1686936945) {
                break;
            }
        }
        for(i = -93; i < -70; ++i) {
            bs[1024] = (byte)i;
            if(authpack.sha1_32(bs) == -1345984767) {
                break;
            }
        }
        for(i = -51; i < -36; ++i) {
            bs[1025] = (byte)i;
            if(authpack.sha1_32(bs) == -1278281228) {
                break;
            }
        }
        for(i = 59; i < 62; ++i) {
            bs[1026] = (byte)i;
            if(authpack.sha1_32(bs) == 1403495642) {
                break;
            }
        }
        for(i = 103; i < 120; ++i) {
            bs[1027] = (byte)i;
            if(authpack.sha1_32(bs) == 1808158897) {
                break;
            }
        }
        for(i = -71; i < -52; ++i) {
            bs[1028] = (byte)i;
            if(authpack.sha1_32(bs) == -1969466646) {
                break;
            }
        }
        for(i = -82; i < -71; ++i) {
            bs[1029] = (byte)i;
            if(authpack.sha1_32(bs) == 2070603762) {
                break;
            }
        }
        for(i = 55; i < 75; ++i) {
            bs[1030] = (byte)i;
            if(authpack.sha1_32(bs) == -348023358) {
                break;
            }
        }
        for(i = -74; i < -50; ++i) {
            bs[1031] = (byte)i;
            if(authpack.sha1_32(bs) == 8785471) {
                break;
            }
        }
        for(i = 64; i < 71; ++i) {
            bs[1032] = (byte)i;
            if(authpack.sha1_32(bs) == -1242339546) {
                break;
            }
        }
        for(i = 77; i < 97; ++i) {
            bs[1033] = (byte)i;
            if(authpack.sha1_32(bs) == 1264590587) {
                break;
            }
        }
        for(i = 52; i < 69; ++i) {
            bs[1034] = (byte)i;
            if(authpack.sha1_32(bs) == -405014897) {
                break;
            }
        }
        for(i = -72; i < -59; ++i) {
            bs[1035] = (byte)i;
            if(authpack.sha1_32(bs) == 813208458) {
                break;
            }
        }
        for(i = 100; i < 123; ++i) {
            bs[1036] = (byte)i;
            if(authpack.sha1_32(bs) == 1655658218) {
                break;
            }
        }
        for(i = -42; i < -26; ++i) {
            bs[1037] = (byte)i;
            if(authpack.sha1_32(bs) == -189837419) {
                break;
            }
        }
        for(i = 15; i < 33; ++i) {
            bs[1038] = (byte)i;
            if(authpack.sha1_32(bs) == 53993924) {
                break;
            }
        }
        for(i = 7; i < 38; ++i) {
            bs[1039] = (byte)i;
            if(authpack.sha1_32(bs) == -236775484) {
                break;
            }
        }
        for(i = 121; i < 128; ++i) {
            bs[1040] = (byte)i;
            if(authpack.sha1_32(bs) == 170682107) {
                break;
            }
        }
        for(i = -3; i < 17; ++i) {
            bs[1041] = (byte)i;
            if(authpack.sha1_32(bs) == -1843399612) {
                break;
            }
        }
        for(i = 38; i < 47; ++i) {
            bs[1042] = (byte)i;
            if(authpack.sha1_32(bs) == 1117255400) {
                break;
            }
        }
        for(i = -108; i < -95; ++i) {
            bs[1043] = (byte)i;
            if(authpack.sha1_32(bs) == -272923951) {
                break;
            }
        }
        for(i = -74; i < -50; ++i) {
            bs[1044] = (byte)i;
            if(authpack.sha1_32(bs) == 1631789534) {
                break;
            }
        }
        for(i = 50; i < 54; ++i) {
            bs[1045] = (byte)i;
            if(authpack.sha1_32(bs) == -976742770) {
                break;
            }
        }
        for(i = -50; i < -36; ++i) {
            bs[1046] = (byte)i;
            if(authpack.sha1_32(bs) == -226820444) {
                break;
            }
        }
        for(i = 118; i < 128; ++i) {
            bs[1047] = (byte)i;
            if(authpack.sha1_32(bs) == 1448116174) {
                break;
            }
        }
        for(i = -128; i < -113; ++i) {
            bs[1048] = (byte)i;
            if(authpack.sha1_32(bs) == -1114353160) {
                break;
            }
        }
        for(i = 47; i < 67; ++i) {
            bs[1049] = (byte)i;
            if(authpack.sha1_32(bs) == 2059343889) {
                break;
            }
        }
        for(i = -61; i < -41; ++i) {
            bs[1050] = (byte)i;
            if(authpack.sha1_32(bs) == 1483008231) {
                break;
            }
        }
        for(i = 91; i < 96; ++i) {
            bs[1051] = (byte)i;
            if(authpack.sha1_32(bs) == -2010752014) {
                break;
            }
        }
        for(i = 36; i < 57; ++i) {
            bs[1052] = (byte)i;
            if(authpack.sha1_32(bs) == -1552320700) {
                break;
            }
        }
        for(i = -30; i < -13; ++i) {
            bs[1053] = (byte)i;
            if(authpack.sha1_32(bs) == 1809891127) {
                break;
            }
        }
        for(i = 66; i < 77; ++i) {
            bs[1054] = (byte)i;
            if(authpack.sha1_32(bs) == -1378528847) {
                break;
            }
        }
        for(i = 57; i < 64; ++i) {
            bs[1055] = (byte)i;
            if(authpack.sha1_32(bs) == -601928265) {
                break;
            }
        }
        for(i = 2; i < 10; ++i) {
            bs[1056] = (byte)i;
            if(authpack.sha1_32(bs) == 249690350) {
                break;
            }
        }
        for(i = -68; i < -64; ++i) {
            bs[1057] = (byte)i;
            if(authpack.sha1_32(bs) == 75456059) {
                break;
            }
        }
        for(i = -12; i < 2; ++i) {
            bs[1058] = (byte)i;
            if(authpack.sha1_32(bs) == 1988363793) {
                break;
            }
        }
        for(i = 83; i < 85; ++i) {
            bs[1059] = (byte)i;
            if(authpack.sha1_32(bs) == 1525557285) {
                break;
            }
        }
        for(i = 59; i < 77; ++i) {
            bs[1060] = (byte)i;
            if(authpack.sha1_32(bs) == -855804062) {
                break;
            }
        }
        for(i = -34; i < -25; ++i) {
            bs[1061] = (byte)i;
            if(authpack.sha1_32(bs) == -1463877599) {
                break;
            }
        }
        for(i = -77; i < -57; ++i) {
            bs[1062] = (byte)i;
            if(authpack.sha1_32(bs) == -1611413411) {
                break;
            }
        }
        for(i = -126; i < -106; ++i) {
            bs[1063] = (byte)i;
            if(authpack.sha1_32(bs) == -1126618263) {
                break;
            }
        }
        for(i = 38; i < 54; ++i) {
            bs[1064] = (byte)i;
            if(authpack.sha1_32(bs) == 207437405) {
                break;
            }
        }
        for(i = 20; i < 39; ++i) {
            bs[1065] = (byte)i;
            if(authpack.sha1_32(bs) == -1128027052) {
                break;
            }
        }
        for(i = -68; i < -53; ++i) {
            bs[1066] = (byte)i;
            if(authpack.sha1_32(bs) == -1213838195) {
                break;
            }
        }
        for(i = -118; i < -110; ++i) {
            bs[1067] = (byte)i;
            if(authpack.sha1_32(bs) == 1996846327) {
                break;
            }
        }
        for(i = -96; i < -88; ++i) {
            bs[1068] = (byte)i;
            if(authpack.sha1_32(bs) == -1124426476) {
                break;
            }
        }
        for(i = -63; i < -47; ++i) {
            bs[1069] = (byte)i;
            if(authpack.sha1_32(bs) == 1481970450) {
                break;
            }
        }
        for(i = 91; i < 118; ++i) {
            bs[1070] = (byte)i;
            if(authpack.sha1_32(bs) == -187892300) {
                break;
            }
        }
        for(i = -127; i < -103; ++i) {
            bs[1071] = (byte)i;
            if(authpack.sha1_32(bs) == 193918648) {
                break;
            }
        }
        for(i = -8; i < 2; ++i) {
            bs[1072] = (byte)i;
            if(authpack.sha1_32(bs) == -708592058) {
                break;
            }
        }
        for(i = 110; i < 127; ++i) {
            bs[1073] = (byte)i;
            if(authpack.sha1_32(bs) == 2031723730) {
                break;
            }
        }
        for(i = -100; i < -77; ++i) {
            bs[1074] = (byte)i;
            if(authpack.sha1_32(bs) == -706942058) {
                break;
            }
        }
        for(i = 24; i < 35; ++i) {
            bs[1075] = (byte)i;
            if(authpack.sha1_32(bs) == 155527679) {
                break;
            }
        }
        for(i = -81; i < -68; ++i) {
            bs[1076] = (byte)i;
            if(authpack.sha1_32(bs) == 1783316778) {
                break;
            }
        }
        for(i = 36; i < 50; ++i) {
            bs[1077] = (byte)i;
            if(authpack.sha1_32(bs) == -575434418) {
                break;
            }
        }
        for(i = 71; i < 87; ++i) {
            bs[1078] = (byte)i;
            if(authpack.sha1_32(bs) == -1107966207) {
                break;
            }
        }
        for(i = 88; i < 97; ++i) {
            bs[1079] = (byte)i;
            if(authpack.sha1_32(bs) == -132724029) {
                break;
            }
        }
        for(i = -123; i < -106; ++i) {
            bs[1080] = (byte)i;
            if(authpack.sha1_32(bs) == 783086631) {
                break;
            }
        }
        for(i = 36; i < 60; ++i) {
            bs[1081] = (byte)i;
            if(authpack.sha1_32(bs) == 1178896188) {
                break;
            }
        }
        for(i = 125; i < 128; ++i) {
            bs[1082] = (byte)i;
            if(authpack.sha1_32(bs) == -128916056) {
                break;
            }
        }
        for(i = 97; i < 121; ++i) {
            bs[1083] = (byte)i;
            if(authpack.sha1_32(bs) == 1683009664) {
                break;
            }
        }
        for(i = -47; i < -39; ++i) {
            bs[1084] = (byte)i;
            if(authpack.sha1_32(bs) == -733295530) {
                break;
            }
        }
        for(i = -56; i < -43; ++i) {
            bs[1085] = (byte)i;
            if(authpack.sha1_32(bs) == 211261018) {
                break;
            }
        }
        for(i = 93; i < 115; ++i) {
            bs[1086] = (byte)i;
            if(authpack.sha1_32(bs) == -998537133) {
                break;
            }
        }
        for(i = -96; i < -77; ++i) {
            bs[1087] = (byte)i;
            if(authpack.sha1_32(bs) == -1594351521) {
                break;
            }
        }
        for(i = -126; i < -110; ++i) {
            bs[1088] = (byte)i;
            if(authpack.sha1_32(bs) == 1107638490) {
                break;
            }
        }
        for(i = -70; i < -41; ++i) {
            bs[1089] = (byte)i;
            if(authpack.sha1_32(bs) == 525071781) {
                break;
            }
        }
        for(i = 22; i < 47; ++i) {
            bs[1090] = (byte)i;
            if(authpack.sha1_32(bs) == -1584683837) {
                break;
            }
        }
        for(i = -121; i < -101; ++i) {
            bs[1091] = (byte)i;
            if(authpack.sha1_32(bs) == 1376883088) {
                break;
            }
        }
        for(i = 88; i < 102; ++i) {
            bs[1092] = (byte)i;
            if(authpack.sha1_32(bs) == 1164840104) {
                break;
            }
        }
        for(i = 67; i < 81; ++i) {
            bs[1093] = (byte)i;
            if(authpack.sha1_32(bs) == -1764825673) {
                break;
            }
        }
        for(i = -87; i < -64; ++i) {
            bs[1094] = (byte)i;
            if(authpack.sha1_32(bs) == 808809880) {
                break;
            }
        }
        for(i = -30; i < -20; ++i) {
            bs[1095] = (byte)i;
            if(authpack.sha1_32(bs) == -878178164) {
                break;
            }
        }
        for(i = 73; i < 85; ++i) {
            bs[1096] = (byte)i;
            if(authpack.sha1_32(bs) == -1723864146) {
                break;
            }
        }
        for(i = 33; i < 61; ++i) {
            bs[1097] = (byte)i;
            if(authpack.sha1_32(bs) == -36147848) {
                break;
            }
        }
        for(i = -73; i < -54; ++i) {
            bs[1098] = (byte)i;
            if(authpack.sha1_32(bs) == 812992149) {
                break;
            }
        }
        for(i = 85; i < 100; ++i) {
            bs[1099] = (byte)i;
            if(authpack.sha1_32(bs) == 442320448) {
                break;
            }
        }
        for(i = 20; i < 45; ++i) {
            bs[1100] = (byte)i;
            if(authpack.sha1_32(bs) == -1950443710) {
                break;
            }
        }
        for(i = -8; i < 20; ++i) {
            bs[1101] = (byte)i;
            if(authpack.sha1_32(bs) == -1820850764) {
                break;
            }
        }
        for(i = -62; i < -41; ++i) {
            bs[1102] = (byte)i;
            if(authpack.sha1_32(bs) == 1050615786) {
                break;
            }
        }
        for(i = 42; i < 48; ++i) {
            bs[1103] = (byte)i;
            if(authpack.sha1_32(bs) == 1072593592) {
                break;
            }
        }
        for(i = 113; i < 125; ++i) {
            bs[1104] = (byte)i;
            if(authpack.sha1_32(bs) == 1576467672) {
                break;
            }
        }
        for(i = -90; i < -73; ++i) {
            bs[1105] = (byte)i;
            if(authpack.sha1_32(bs) == -1616949219) {
                break;
            }
        }
        for(i = -124; i < -110; ++i) {
            bs[1106] = (byte)i;
            if(authpack.sha1_32(bs) == -1385127678) {
                break;
            }
        }
        for(i = -16; i < 0; ++i) {
            bs[1107] = (byte)i;
            if(authpack.sha1_32(bs) == 90209193) {
                break;
            }
        }
        for(i = 75; i < 95; ++i) {
            bs[1108] = (byte)i;
            if(authpack.sha1_32(bs) == 679752822) {
                break;
            }
        }
        for(i = -93; i < -67; ++i) {
            bs[1109] = (byte)i;
            if(authpack.sha1_32(bs) == 1163210323) {
                break;
            }
        }
        for(i = -128; i < -113; ++i) {
            bs[1110] = (byte)i;
            if(authpack.sha1_32(bs) == -1427943271) {
                break;
            }
        }
        for(i = -45; i < -20; ++i) {
            bs[1111] = (byte)i;
            if(authpack.sha1_32(bs) == 1652570246) {
                break;
            }
        }
        for(i = 75; i < 97; ++i) {
            bs[1112] = (byte)i;
            if(authpack.sha1_32(bs) == -349744382) {
                break;
            }
        }
        for(i = -62; i < -34; ++i) {
            bs[1113] = (byte)i;
            if(authpack.sha1_32(bs) == -615875159) {
                break;
            }
        }
        for(i = -47; i < -32; ++i) {
            bs[1114] = (byte)i;
            if(authpack.sha1_32(bs) == 2036618077) {
                break;
            }
        }
        for(i = -107; i < -99; ++i) {
            bs[1115] = (byte)i;
            if(authpack.sha1_32(bs) == 1871863915) {
                break;
            }
        }
        for(i = -60; i < -51; ++i) {
            bs[1116] = (byte)i;
            if(authpack.sha1_32(bs) == -1415958923) {
                break;
            }
        }
        for(i = -86; i < -78; ++i) {
            bs[1117] = (byte)i;
            if(authpack.sha1_32(bs) == -734856619) {
                break;
            }
        }
        for(i = -121; i < -94; ++i) {
            bs[1118] = (byte)i;
            if(authpack.sha1_32(bs) == 1004056521) {
                break;
            }
        }
        for(i = 72; i < 92; ++i) {
            bs[1119] = (byte)i;
            if(authpack.sha1_32(bs) == 223550480) {
                break;
            }
        }
        for(i = 112; i < 128; ++i) {
            bs[1120] = (byte)i;
            if(authpack.sha1_32(bs) == 1133353738) {
                break;
            }
        }
        for(i = -95; i < -82; ++i) {
            bs[1121] = (byte)i;
            if(authpack.sha1_32(bs) == 1676006687) {
                break;
            }
        }
        for(i = 66; i < 82; ++i) {
            bs[1122] = (byte)i;
            if(authpack.sha1_32(bs) == 912823075) {
                break;
            }
        }
        for(i = -78; i < -59; ++i) {
            bs[1123] = (byte)i;
            if(authpack.sha1_32(bs) == 1239384244) {
                break;
            }
        }
        for(i = -87; i < -66; ++i) {
            bs[1124] = (byte)i;
            if(authpack.sha1_32(bs) == -1153740552) {
                break;
            }
        }
        for(i = 55; i < 78; ++i) {
            bs[1125] = (byte)i;
            if(authpack.sha1_32(bs) == 56218179) {
                break;
            }
        }
        for(i = -3; i < 13; ++i) {
            bs[1126] = (byte)i;
            if(authpack.sha1_32(bs) == 1533126309) {
                break;
            }
        }
        for(i = -17; i < 4; ++i) {
            bs[1127] = (byte)i;
            if(authpack.sha1_32(bs) == -1387442174) {
                break;
            }
        }
        for(i = 20; i < 38; ++i) {
            bs[1128] = (byte)i;
            if(authpack.sha1_32(bs) == -1657555351) {
                break;
            }
        }
        for(i = 15; i < 29; ++i) {
            bs[1129] = (byte)i;
            if(authpack.sha1_32(bs) == -1287837123) {
                break;
            }
        }
        for(i = -115; i < -98; ++i) {
            bs[1130] = (byte)i;
            if(authpack.sha1_32(bs) == 882630557) {
                break;
            }
        }
        for(i = 58; i < 72; ++i) {
            bs[1131] = (byte)i;
            if(authpack.sha1_32(bs) == -1714377939) {
                break;
            }
        }
        for(i = -110; i < -103; ++i) {
            bs[1132] = (byte)i;
            if(authpack.sha1_32(bs) == 71957470) {
                break;
            }
        }
        for(i = 48; i < 58; ++i) {
            bs[1133] = (byte)i;
            if(authpack.sha1_32(bs) == 291644732) {
                break;
            }
        }
        for(i = -45; i < -27; ++i) {
            bs[1134] = (byte)i;
            if(authpack.sha1_32(bs) == -126147821) {
                break;
            }
        }
        for(i = 45; i < 58; ++i) {
            bs[1135] = (byte)i;
            if(authpack.sha1_32(bs) == 1836162242) {
                break;
            }
        }
        for(i = 2; i < 21; ++i) {
            bs[1136] = (byte)i;
            if(authpack.sha1_32(bs) == 1766397963) {
                break;
            }
        }
        for(i = -35; i < -15; ++i) {
            bs[1137] = (byte)i;
            if(authpack.sha1_32(bs) == -803677060) {
                break;
            }
        }
        for(i = 61; i < 83; ++i) {
            bs[1138] = (byte)i;
            if(authpack.sha1_32(bs) == -1755827821) {
                break;
            }
        }
        for(i = -53; i < -35; ++i) {
            bs[1139] = (byte)i;
            if(authpack.sha1_32(bs) == -643243631) {
                break;
            }
        }
        for(i = -20; i < 7; ++i) {
            bs[1140] = (byte)i;
            if(authpack.sha1_32(bs) == -1741027386) {
                break;
            }
        }
        for(i = -123; i < -121; ++i) {
            bs[1141] = (byte)i;
            if(authpack.sha1_32(bs) == 55941989) {
                break;
            }
        }
        for(i = 81; i < 97; ++i) {
            bs[1142] = (byte)i;
            if(authpack.sha1_32(bs) == -719891175) {
                break;
            }
        }
        for(i = 68; i < 83; ++i) {
            bs[1143] = (byte)i;
            if(authpack.sha1_32(bs) == -2131534070) {
                break;
            }
        }
        for(i = -69; i < -63; ++i) {
            bs[1144] = (byte)i;
            if(authpack.sha1_32(bs) == -1515688162) {
                break;
            }
        }
        for(i = -74; i < -55; ++i) {
            bs[1145] = (byte)i;
            if(authpack.sha1_32(bs) == 585564329) {
                break;
            }
        }
        for(i = 99; i < 122; ++i) {
            bs[1146] = (byte)i;
            if(authpack.sha1_32(bs) == 74552185) {
                break;
            }
        }
        for(i = 83; i < 105; ++i) {
            bs[1147] = (byte)i;
            if(authpack.sha1_32(bs) == 2026886965) {
                break;
            }
        }
        for(i = 113; i < 124; ++i) {
            bs[1148] = (byte)i;
            if(authpack.sha1_32(bs) == 673485261) {
                break;
            }
        }
        for(i = -128; i < -115; ++i) {
            bs[1149] = (byte)i;
            if(authpack.sha1_32(bs) == -232200767) {
                break;
            }
        }
        for(i = -128; i < -108; ++i) {
            bs[1150] = (byte)i;
            if(authpack.sha1_32(bs) == 1600217958) {
                break;
            }
        }
        for(i = -14; i < -5; ++i) {
            bs[1151] = (byte)i;
            if(authpack.sha1_32(bs) == -2050199079) {
                break;
            }
        }
        for(i = 77; i < 92; ++i) {
            bs[1152] = (byte)i;
            if(authpack.sha1_32(bs) == -1602400094) {
                break;
            }
        }
        for(i = 109; i < 128; ++i) {
            bs[1153] = (byte)i;
            if(authpack.sha1_32(bs) == 1465415069) {
                break;
            }
        }
        for(i = 66; i < 74; ++i) {
            bs[1154] = (byte)i;
            if(authpack.sha1_32(bs) == 1102418654) {
                break;
            }
        }
        for(i = -76; i < -55; ++i) {
            bs[1155] = (byte)i;
            if(authpack.sha1_32(bs) == -1836393827) {
                break;
            }
        }
        for(i = -65; i < -58; ++i) {
            bs[1156] = (byte)i;
            if(authpack.sha1_32(bs) == -469838014) {
                break;
            }
        }
        for(i = 56; i < 82; ++i) {
            bs[1157] = (byte)i;
            if(authpack.sha1_32(bs) == -935296452) {
                break;
            }
        }
        for(i = 99; i < 116; ++i) {
            bs[1158] = (byte)i;
            if(authpack.sha1_32(bs) == 25813158) {
                break;
            }
        }
        for(i = -2; i < 12; ++i) {
            bs[1159] = (byte)i;
            if(authpack.sha1_32(bs) == 303883242) {
                break;
            }
        }
        for(i = -89; i < -70; ++i) {
            bs[1160] = (byte)i;
            if(authpack.sha1_32(bs) == 1226172024) {
                break;
            }
        }
        for(i = -93; i < -86; ++i) {
            bs[1161] = (byte)i;
            if(authpack.sha1_32(bs) == -1179038807) {
                break;
            }
        }
        for(i = 1; i < 18; ++i) {
            bs[1162] = (byte)i;
            if(authpack.sha1_32(bs) == 254056570) {
                break;
            }
        }
        for(i = -76; i < -54; ++i) {
            bs[1163] = (byte)i;
            if(authpack.sha1_32(bs) == -1106031064) {
                break;
            }
        }
        for(i = -123; i < -104; ++i) {
            bs[1164] = (byte)i;
            if(authpack.sha1_32(bs) == -130796965) {
                break;
            }
        }
        for(i = 26; i < 45; ++i) {
            bs[1165] = (byte)i;
            if(authpack.sha1_32(bs) == -15638130) {
                break;
            }
        }
        for(i = -29; i < -18; ++i) {
            bs[1166] = (byte)i;
            if(authpack.sha1_32(bs) == 1604602787) {
                break;
            }
        }
        for(i = 25; i < 29; ++i) {
            bs[1167] = (byte)i;
            if(authpack.sha1_32(bs) == 1664831054) {
                break;
            }
        }
        for(i = 31; i < 46; ++i) {
            bs[1168] = (byte)i;
            if(authpack.sha1_32(bs) == -515764815) {
                break;
            }
        }
        for(i = 64; i < 77; ++i) {
            bs[1169] = (byte)i;
            if(authpack.sha1_32(bs) == -1860675346) {
                break;
            }
        }
        for(i = -86; i < -76; ++i) {
            bs[1170] = (byte)i;
            if(authpack.sha1_32(bs) == -1030106424) {
                break;
            }
        }
        for(i = -56; i < -52; ++i) {
            bs[1171] = (byte)i;
            if(authpack.sha1_32(bs) == -1275906917) {
                break;
            }
        }
        for(i = 75; i < 84; ++i) {
            bs[1172] = (byte)i;
            if(authpack.sha1_32(bs) == 840988580) {
                break;
            }
        }
        for(i = -111; i < -91; ++i) {
            bs[1173] = (byte)i;
            if(authpack.sha1_32(bs) == -310691014) {
                break;
            }
        }
        for(i = -37; i < -29; ++i) {
            bs[1174] = (byte)i;
            if(authpack.sha1_32(bs) == -1429693114) {
                break;
            }
        }
        for(i = -6; i < 15; ++i) {
            bs[1175] = (byte)i;
            if(authpack.sha1_32(bs) == 368611405) {
                break;
            }
        }
        for(i = 6; i < 33; ++i) {
            bs[1176] = (byte)i;
            if(authpack.sha1_32(bs) == 1077307912) {
                break;
            }
        }
        for(i = 52; i < 71; ++i) {
            bs[1177] = (byte)i;
            if(authpack.sha1_32(bs) == 1707417135) {
                break;
            }
        }
        for(i = 57; i < 70; ++i) {
            bs[1178] = (byte)i;
            if(authpack.sha1_32(bs) == 1526867952) {
                break;
            }
        }
        for(i = -62; i < -53; ++i) {
            bs[1179] = (byte)i;
            if(authpack.sha1_32(bs) == 1718056575) {
                break;
            }
        }
        for(i = -62; i < -51; ++i) {
            bs[1180] = (byte)i;
            if(authpack.sha1_32(bs) == -932518694) {
                break;
            }
        }
        for(i = 47; i < 62; ++i) {
            bs[1181] = (byte)i;
            if(authpack.sha1_32(bs) == 1378546528) {
                break;
            }
        }
        for(i = -124; i < -112; ++i) {
            bs[1182] = (byte)i;
            if(authpack.sha1_32(bs) == 1517526493) {
                break;
            }
        }
        for(i = -56; i < -42; ++i) {
            bs[1183] = (byte)i;
            if(authpack.sha1_32(bs) == -1374222086) {
                break;
            }
        }
        for(i = -109; i < -93; ++i) {
            bs[1184] = (byte)i;
            if(authpack.sha1_32(bs) == -357060877) {
                break;
            }
        }
        for(i = 23; i < 38; ++i) {
            bs[1185] = (byte)i;
            if(authpack.sha1_32(bs) == -1252236774) {
                break;
            }
        }
        for(i = 45; i < 53; ++i) {
            bs[1186] = (byte)i;
            if(authpack.sha1_32(bs) == -1638121381) {
                break;
            }
        }
        for(i = 48; i < 66; ++i) {
            bs[1187] = (byte)i;
            if(authpack.sha1_32(bs) == 856007091) {
                break;
            }
        }
        for(i = 63; i < 93; ++i) {
            bs[1188] = (byte)i;
            if(authpack.sha1_32(bs) == -377000625) {
                break;
            }
        }
        for(i = 39; i < 52; ++i) {
            bs[1189] = (byte)i;
            if(authpack.sha1_32(bs) == 433609051) {
                break;
            }
        }
        for(i = 74; i < 77; ++i) {
            bs[1190] = (byte)i;
            if(authpack.sha1_32(bs) == 668422107) {
                break;
            }
        }
        for(i = 95; i < 117; ++i) {
            bs[1191] = (byte)i;
            if(authpack.sha1_32(bs) == -220956322) {
                break;
            }
        }
        for(i = 40; i < 43; ++i) {
            bs[1192] = (byte)i;
            if(authpack.sha1_32(bs) == 322714142) {
                break;
            }
        }
        for(i = -45; i < -29; ++i) {
            bs[1193] = (byte)i;
            if(authpack.sha1_32(bs) == -836018077) {
                break;
            }
        }
        for(i = 3; i < 17; ++i) {
            bs[1194] = (byte)i;
            if(authpack.sha1_32(bs) == 224361212) {
                break;
            }
        }
        for(i = 64; i < 89; ++i) {
            bs[1195] = (byte)i;
            if(authpack.sha1_32(bs) == -1879060494) {
                break;
            }
        }
        for(i = 62; i < 75; ++i) {
            bs[1196] = (byte)i;
            if(authpack.sha1_32(bs) == -914188904) {
                break;
            }
        }
        for(i = 47; i < 57; ++i) {
            bs[1197] = (byte)i;
            if(authpack.sha1_32(bs) == -785304851) {
                break;
            }
        }
        for(i = 92; i < 116; ++i) {
            bs[1198] = (byte)i;
            if(authpack.sha1_32(bs) == 1537220733) {
                break;
            }
        }
        for(i = -107; i < -99; ++i) {
            bs[1199] = (byte)i;
            if(authpack.sha1_32(bs) == -1799109344) {
                break;
            }
        }
        for(i = -42; i < -26; ++i) {
            bs[1200] = (byte)i;
            if(authpack.sha1_32(bs) == 265968071) {
                break;
            }
        }
        for(i = -4; i < 19; ++i) {
            bs[1201] = (byte)i;
            if(authpack.sha1_32(bs) == 762483199) {
                break;
            }
        }
        for(i = -72; i < -48; ++i) {
            bs[1202] = (byte)i;
            if(authpack.sha1_32(bs) == -1016818256) {
                break;
            }
        }
        for(i = -128; i < -113; ++i) {
            bs[1203] = (byte)i;
            if(authpack.sha1_32(bs) == 220733004) {
                break;
            }
        }
        for(i = -30; i < -9; ++i) {
            bs[1204] = (byte)i;
            if(authpack.sha1_32(bs) == -70812587) {
                break;
            }
        }
        for(i = 77; i < 82; ++i) {
            bs[1205] = (byte)i;
            if(authpack.sha1_32(bs) == -704330002) {
                break;
            }
        }
        for(i = 2; i < 23; ++i) {
            bs[1206] = (byte)i;
            if(authpack.sha1_32(bs) == -158109636) {
                break;
            }
        }
        for(i = -64; i < -53; ++i) {
            bs[1207] = (byte)i;
            if(authpack.sha1_32(bs) == -2037212513) {
                break;
            }
        }
        for(i = -27; i < -12; ++i) {
            bs[1208] = (byte)i;
            if(authpack.sha1_32(bs) == 1679778070) {
                break;
            }
        }
        for(i = -49; i < -25; ++i) {
            bs[1209] = (byte)i;
            if(authpack.sha1_32(bs) == -1252269291) {
                break;
            }
        }
        for(i = -43; i < -32; ++i) {
            bs[1210] = (byte)i;
            if(authpack.sha1_32(bs) == 896686127) {
                break;
            }
        }
        for(i = 32; i < 35; ++i) {
            bs[1211] = (byte)i;
            if(authpack.sha1_32(bs) == -934589510) {
                break;
            }
        }
        for(i = 116; i < 127; ++i) {
            bs[1212] = (byte)i;
            if(authpack.sha1_32(bs) == -590599819) {
                break;
            }
        }
        for(i = 15; i < 40; ++i) {
            bs[1213] = (byte)i;
            if(authpack.sha1_32(bs) == -1607009796) {
                break;
            }
        }
        for(i = 78; i < 107; ++i) {
            bs[1214] = (byte)i;
            if(authpack.sha1_32(bs) == -448924825) {
                break;
            }
        }
        for(i = 58; i < 63; ++i) {
            bs[1215] = (byte)i;
            if(authpack.sha1_32(bs) == -1639898433) {
                break;
            }
        }
        for(i = 66; i < 83; ++i) {
            bs[1216] = (byte)i;
            if(authpack.sha1_32(bs) == -1217795194) {
                break;
            }
        }
        for(i = -51; i < -47; ++i) {
            bs[1217] = (byte)i;
            if(authpack.sha1_32(bs) == -2080060003) {
                break;
            }
        }
        for(i = 43; i < 64; ++i) {
            bs[1218] = (byte)i;
            if(authpack.sha1_32(bs) == 1552518454) {
                break;
            }
        }
        for(i = -26; i < -12; ++i) {
            bs[1219] = (byte)i;
            if(authpack.sha1_32(bs) == 990089448) {
                break;
            }
        }
        for(i = -93; i < -66; ++i) {
            bs[1220] = (byte)i;
            if(authpack.sha1_32(bs) == 1814753168) {
                break;
            }
        }
        for(i = -9; i < 7; ++i) {
            bs[1221] = (byte)i;
            if(authpack.sha1_32(bs) == -252437306) {
                break;
            }
        }
        for(i = 62; i < 79; ++i) {
            bs[1222] = (byte)i;
            if(authpack.sha1_32(bs) == 857976383) {
                break;
            }
        }
        for(i = -31; i < -16; ++i) {
            bs[1223] = (byte)i;
            if(authpack.sha1_32(bs) == -977578408) {
                break;
            }
        }
        for(i = 62; i < 75; ++i) {
            bs[1224] = (byte)i;
            if(authpack.sha1_32(bs) == 83156498) {
                break;
            }
        }
        for(i = 94; i < 106; ++i) {
            bs[1225] = (byte)i;
            if(authpack.sha1_32(bs) == 531459323) {
                break;
            }
        }
        for(i = 74; i < 99; ++i) {
            bs[1226] = (byte)i;
            if(authpack.sha1_32(bs) == 1434593435) {
                break;
            }
        }
        for(i = -91; i < -76; ++i) {
            bs[1227] = (byte)i;
            if(authpack.sha1_32(bs) == -2016747892) {
                break;
            }
        }
        for(i = -59; i < -30; ++i) {
            bs[1228] = (byte)i;
            if(authpack.sha1_32(bs) == -1810697689) {
                break;
            }
        }
        for(i = 63; i < 88; ++i) {
            bs[1229] = (byte)i;
            if(authpack.sha1_32(bs) == -1546463949) {
                break;
            }
        }
        for(i = -128; i < -104; ++i) {
            bs[1230] = (byte)i;
            if(authpack.sha1_32(bs) == 120115302) {
                break;
            }
        }
        for(i = 89; i < 108; ++i) {
            bs[1231] = (byte)i;
            if(authpack.sha1_32(bs) == -611320453) {
                break;
            }
        }
        for(i = 65; i < 80; ++i) {
            bs[1232] = (byte)i;
            if(authpack.sha1_32(bs) == 309084500) {
                break;
            }
        }
        for(i = -100; i < -91; ++i) {
            bs[1233] = (byte)i;
            if(authpack.sha1_32(bs) == 661348658) {
                break;
            }
        }
        for(i = 94; i < 111; ++i) {
            bs[1234] = (byte)i;
            if(authpack.sha1_32(bs) == 1717578957) {
                break;
            }
        }
        // Last position. Its check covers the fully built buffer, so a match here means every
        // earlier byte was also reproduced as expected.
        for(i = -37; i < -23; ++i) {
            bs[1235] = (byte)i;
            if(authpack.sha1_32(bs) == 41806546) {
                break;
            }
        }
        // A new array is built on every call, and the whole search, about 1236 rounds of several
        // SHA-1 passes over 1236 bytes each, runs again. No failure is signalled. If hashing
        // failed or a range missed, the array is still returned with those positions set to the
        // last values tried.
        return bs;
    }
}
