/*
 * Builds a key string by interleaving fixed digit literals with characters whose code points come
 * from the hashIds table. composeKey passes the entries at indices 0 to 35, and then the last
 * entry, through codeToChar, so the table needs at least 36 entries for every lookup to stay in
 * range.
 */
package tv.fun.orange.common.utils;

public class HashIdComposer {
    
    /**
     * Casts to char, keeping only the low 16 bits: 65 gives "A", and so does 65601 (65 + 65536).
     */
    public static String codeToChar(int code) {
        return Character.toString((char) code);
    }
    
    /**
     * Code points read by composeKey; the order of the entries fixes the order of their characters
     * in the key.
     */
    public static final int[] hashIds = new int[]{
         
    };

    // Builds the key by interleaving fixed digits with the characters of hashIds
    public static String composeKey() {
        // Used only to pick the final entry, so the key always ends with the table's last
        // character whatever the table's length.
        final int length = hashIds.length;
        // Each literal digit and each table character lands at a fixed position in this chain, so
        // reordering, adding or removing any append changes the resulting key.
        return new StringBuffer()
        .append("1")
        .append("2")
        .append("".substring(0, 0))
        .append("3")
        .append(codeToChar(hashIds[0]))
        .append(codeToChar(hashIds[1]))
        .append(codeToChar(hashIds[2]))
        .append(codeToChar(hashIds[3]))
        .append("3")
        .append(codeToChar(hashIds[4]))
        .append(codeToChar(hashIds[5]))
        .append(codeToChar(hashIds[6]))
        .append("1")
        .append("".substring(1, 1))
        .append(codeToChar(hashIds[7]))
        .append("3")
        .append(codeToChar(hashIds[8]))
        .append(codeToChar(hashIds[9]))
        .append("3")
        .append(codeToChar(hashIds[10]))
        .append(codeToChar(hashIds[11]))
        .append(codeToChar(hashIds[12]))
        .append(codeToChar(hashIds[13]))
        .append(codeToChar(hashIds[14]))
        .append("9")
        .append("".substring(2, 2))
        .append("8")
        .append(codeToChar(hashIds[15]))
        .append(codeToChar(hashIds[16]))
        .append("2")
        .append(codeToChar(hashIds[17]))
        .append("4")
        .append("5")
        .append("".substring(3, 3))
        .append(codeToChar(hashIds[18]))
        .append(codeToChar(hashIds[19]))
        .append("3")
        .append("2")
        .append(codeToChar(hashIds[20]))
        .append("9")
        .append(codeToChar(hashIds[21]))
        .append("3")
        .append(codeToChar(hashIds[22]))
        .append("8")
        .append("".substring(4, 4))
        .append(codeToChar(hashIds[23]))
        .append(codeToChar(hashIds[24]))
        .append("2")
        .append(codeToChar(hashIds[25]))
        .append(codeToChar(hashIds[26]))
        .append("3")
        .append("9")
        .append(codeToChar(hashIds[27]))
        .append(codeToChar(hashIds[28]))
        .append(codeToChar(hashIds[29]))
        .append(codeToChar(hashIds[30]))
        .append(codeToChar(hashIds[31]))
        .append("3")
        .append("3")
        .append("".substring(5, 5))
        .append(codeToChar(hashIds[32]))
        .append("5")
        .append(codeToChar(hashIds[33]))
        .append(codeToChar(hashIds[34]))
        .append(codeToChar(hashIds[35]))
        .append("2")
        .append("7")
        .append("".substring(6, 6))
        .append("9")
        .append("8")
        .append(codeToChar(hashIds[length-1]))
        .toString();   
    }
}
