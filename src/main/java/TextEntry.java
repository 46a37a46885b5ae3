// The app's one-byte text encoding: Windows-1251 letters, bytes below 128 as ASCII.
public class TextEntry {

    public static char decodeChar(int value) {
        // А..я stand in one run from 0xC0.
        if (value >= 0xC0) {
            // Offset arithmetic: 0xC1 becomes 0xC1 - 0xC0 + 0x410 = 0x411, and 0xFF ends at 0x44F.
            return (char)(value - 0xC0 + 0x410);
        }
        switch (value) {
            case 0xA5: return '\u0490';
            case 0xA8: return '\u0401';
            case 0xAA: return '\u0404';
            case 0xAF: return '\u0407';
            case 0xB2: return '\u0406';
            case 0xB3: return '\u0456';
            case 0xB4: return '\u0491';
            case 0xB8: return '\u0451';
            case 0xBA: return '\u0454';
            case 0xBF: return '\u0457';
            // Any byte not listed, including all below 128, keeps its own value as the char.
            default: return (char)value;
        }
    }

    public static String decodeString(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; ++i) {
            // The 0xFF mask turns Java's signed byte into 0..255, so (byte)0xC1, which is -63,
            // reaches decodeChar as 193.
            buffer.append(decodeChar(bytes[i] & 0xFF));
        }
        return buffer.toString();
    }
}
