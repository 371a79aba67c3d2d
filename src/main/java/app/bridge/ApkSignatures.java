/*
 * Locates the APK signing block of an archive and returns its ID-value pairs. readSigningBlocks
 * reads the file tail and finds the ZIP end of central directory record. It follows that record's
 * central directory offset to the 24-byte block footer, validates the footer, then reads and
 * splits the pair section. readBuffer performs every positioned little-endian read. rethrow lets
 * any failure, checked or not, leave unchanged.
 */
package app.bridge;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;

import app.runtime.Checks;
import app.range.Progression;
import app.range.ProgressionIterator;
import app.regex.Encodings;
import app.regex.ReferenceRegex;

public abstract class ApkSignatures {
    public static final ReferenceRegex refPattern = new ReferenceRegex();

    // Returns the ID-value pairs of the APK signing block, keyed by ID.
    public static HashMap readSigningBlocks(RandomAccessFile randomAccessFile) {
        try {
            // The end of central directory record lies within the last 65557 bytes.
            int tailSize = (int) Math.min(randomAccessFile.length(), 65557L);
            ByteBuffer tail = readBuffer(randomAccessFile, randomAccessFile.length() - tailSize, tailSize);
            // Candidates start at the last offset where a 22-byte record still fits and move
            // toward 0, so the record nearest the end of the file wins.
            Iterator it = new Progression(tailSize - 22, 0, -1).iterator();
            Object candidate;
            int intValue;
            // A candidate is accepted only if it carries the end-record signature and its comment
            // length at offset 20 equals the bytes left after the record. With a 65557-byte tail
            // and no comment, offset 65535 needs a length of 0.
            do {
                ProgressionIterator progressionIterator = (ProgressionIterator) it;
                if (!progressionIterator.hasMore) {
                    candidate = null;
                    break;
                }
                candidate = progressionIterator.next();
                intValue = ((Number) candidate).intValue();
            } while (tail.getInt(intValue) != 101010256
                    || (tail.getShort(intValue + 20) & 65535) != tailSize - intValue - 22);
            Integer endOffset = (Integer) candidate;
            if (endOffset == null)
                throw new IllegalStateException("no zip end");
            // Offset 16 of the record holds the central directory start. The mask reads it as
            // unsigned, so offsets above 2^31 stay positive.
            long centralDirOffset = tail.getInt(endOffset.intValue() + 16) & 4294967295L;
            long footerSize = 24;
            ByteBuffer footer = readBuffer(randomAccessFile, centralDirOffset - footerSize, 24);
            long blockSize = footer.getLong(0);
            byte[] array = footer.array();
            Checks.checkExpressionNotNull(array, "array(...)");
            Charset charset = Encodings.DEFAULT;
            // The footer is an 8-byte block size followed by a 16-byte magic string. Sizes from 24
            // up to 16 MiB are accepted.
            if (new String(array, 8, 16, charset).equals("APK Sig Block 42") && 24L <= blockSize && blockSize < 16777217L) {
                // blockStart is where the pairs begin, and the eight bytes before it must also lie
                // inside the file for the block to be used.
                long blockStart = centralDirOffset - blockSize;
                if (blockStart - 8 >= 0L) {
                    // The pair section excludes the 24-byte footer: a blockSize of 4096 below a
                    // central directory at 100000 reads 4072 bytes from 95904.
                    ByteBuffer pairs = readBuffer(randomAccessFile, blockStart, (int) (blockSize - footerSize));
                    HashMap blocks = new HashMap<>();
                    // Each pair is an 8-byte length, a 4-byte ID and length minus 4 value bytes.
                    // Fewer than 12 remaining bytes ends parsing, and a repeated ID overwrites the
                    // earlier value.
                    while (pairs.remaining() >= 12) {
                        long pairLength = pairs.getLong();
                        // A length below 4 could not hold the ID, and one above the remaining
                        // bytes would overrun the buffer, so both abort parsing.
                        if (4L > pairLength || pairLength > pairs.remaining())
                            throw new IllegalStateException("bad signing block");
                        Integer id = pairs.getInt();
                        byte[] value = new byte[(int) (pairLength - 4)];
                        pairs.get(value);
                        blocks.put(id, value);
                    }
                    return blocks;
                }
            }
            throw new IllegalStateException("no signing block");
        } catch (Throwable thrown) {
            // Every failure, including IOException and the state checks above, propagates as the
            // same throwable without wrapping.
            throw rethrow(thrown);
        }
    }

    public static ByteBuffer readBuffer(RandomAccessFile randomAccessFile, long position, int size) throws IOException {
        byte[] bytes = new byte[size];
        randomAccessFile.seek(position);
        // readFully either fills the whole array or throws, so callers never see a short buffer.
        randomAccessFile.readFully(bytes);
        // Little-endian order matches how ZIP and APK signing block fields are stored.
        ByteBuffer order = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        Checks.checkExpressionNotNull(order, "order(...)");
        return order;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is thrown; the RuntimeException
        // return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
