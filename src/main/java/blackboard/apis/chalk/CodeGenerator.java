/*
 * Produces successive string codes by counting in base 92. SEQUENCE maps a digit value to its
 * character, and INDEX maps a character back to its value; the static block fills both once.
 * next() adds one to the current code, carries leftward, and adds one character when every digit
 * overflows. Each instance keeps its own current code.
 */
package blackboard.apis.chalk;

/**
 * Generate a sequence of unique codes, starting from
 * <code>0</code>. Each code is the next value in a
 * base-92 counter whose digits are letters, numbers
 * and punctuation characters.
 */
public class CodeGenerator {
    private static char[] SEQUENCE = new char[92];
    /**
     * Indexed by character code; a character never placed here reads as value 0, and a code of 128
     * or more falls outside the array.
     */
    private static short[] INDEX = new short[128];

    static {
        // Next free digit value; the seven loops take it to exactly 92: 10 digits, 52 letters,
        // then 14, 6, 6 and 4 punctuation characters.
        short position = 0;

        for (int ch = '0'; ch <= '9'; ch++) {
            INDEX[ch] = position;
            SEQUENCE[position++] = (char) ch;
        }
        for (int ch = 'A'; ch <= 'Z'; ch++) {
            INDEX[ch] = position;
            SEQUENCE[position++] = (char) ch;
        }
        for (int ch = 'a'; ch <= 'z'; ch++) {
            INDEX[ch] = position;
            SEQUENCE[position++] = (char) ch;
        }
        // Punctuation characters follow the alphanumerics
        for (int ch = 34; ch <= 47; ch++) {
            INDEX[ch] = position;
            SEQUENCE[position++] = (char) ch;
        }
        for (int ch = 59; ch <= 64; ch++) {
            INDEX[ch] = position;
            SEQUENCE[position++] = (char) ch;
        }
        for (int ch = 91; ch <= 96; ch++) {
            INDEX[ch] = position;
            SEQUENCE[position++] = (char) ch;
        }
        for (int ch = 123; ch <= 126; ch++) {
            INDEX[ch] = position;
            SEQUENCE[position++] = (char) ch;
        }
    }

    String _current;

    public CodeGenerator() {
        _current = null;
    }

    /**
     * The start code is treated as the last code issued, so the first next() returns the code
     * after it.
     */
    public CodeGenerator(String start) {
        _current = start;
    }

    public String next() {
        if (_current == null)
            _current = "0";
        else {
            // Slot 0 is kept free for a new leading digit if the carry runs off the left end.
            char[] buffer = new char[_current.length()+1];
            int carry = 1;

            for (int i = _current.length(); i > 0; i--) {
                int index = INDEX[_current.charAt(i-1)] + carry;
                // The digit wrapped past '~' (value 91), so it becomes '0' and the carry moves
                // left.
                if (index == SEQUENCE.length) {
                    carry = 1;
                    index = 0;
                }
                else {
                    carry = 0;
                }
                buffer[i] = SEQUENCE[index];
            }
            if (carry == 0)
                _current = new String(buffer, 1, _current.length());
            else {
                // Every digit overflowed: "~" becomes "10", and "~~" becomes "100".
                buffer[0] = SEQUENCE[1];
                _current = new String(buffer);
            }
        }
        return _current;
    }

    /**
     * Prints the first 300 codes, numbered from 0.
     */
    public static final void main(String[] args) {
        CodeGenerator generator = new CodeGenerator();

        for (int i = 0; i < 300; i++) {
            String code = generator.next();
            System.out.println(i + ". " + code);
        }
    }
}
