// Stand-in helper of the event platform's server: writes the plain SQLite 3 database files that the server hands out
// (the event package's and the full update's ConferenceDB), following the published SQLite file format. Tables only.
package com.dralatix.standin.server;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class SqliteWriter {
    private static final int PAGE = 4096;
    private final List<byte[]> pages = new ArrayList<>();
    private final List<Object[]> master = new ArrayList<>();

    SqliteWriter() {
        pages.add(new byte[PAGE]); // page 1: file header and the root of sqlite_master
    }

    /**
     * Adds a table. Each row holds one text value (or null) per column, as the app binds them; the declared type's
     * affinity turns them into integers or reals as SQLite would. Column pk (INTEGER PRIMARY KEY, or -1) gives the rowid.
     */
    void table(String name, String createSql, List<String> types, int pk, List<String[]> rows) {
        TreeMap<Long, byte[]> records = new TreeMap<>();
        long next = 1;
        for (String[] row : rows) {
            Object[] values = new Object[row.length];
            for (int i = 0; i < row.length; i++) {
                values[i] = affinity(types.get(i), row[i]);
            }
            long rowid = next;
            if (pk >= 0) {
                // SQLite rejects a duplicate INTEGER PRIMARY KEY with a constraint error, and a
                // non-integer value there with a datatype mismatch. This stub does neither: such a
                // row silently gets the next free rowid, which is one past the largest rowid given
                // so far.
                if (values[pk] instanceof Long && !records.containsKey((Long) values[pk])) {
                    rowid = (Long) values[pk];
                }
                values[pk] = null;
            }
            records.put(rowid, record(values));
            next = Math.max(next, rowid + 1);
        }
        master.add(new Object[] {"table", name, name, (long) tree(records, false), createSql});
    }

    byte[] finish() {
        TreeMap<Long, byte[]> records = new TreeMap<>();
        for (Object[] row : master) {
            records.put((long) records.size() + 1, record(row));
        }
        tree(records, true);
        ByteBuffer h = ByteBuffer.wrap(pages.get(0));
        h.put("SQLite format 3\0".getBytes(StandardCharsets.US_ASCII));
        h.putShort((short) PAGE).put((byte) 1).put((byte) 1).put((byte) 0).put((byte) 64).put((byte) 32).put((byte) 32);
        h.putInt(24, 1).putInt(28, pages.size()).putInt(40, 1).putInt(44, 4).putInt(56, 1).putInt(92, 1).putInt(96, 3040001);
        ByteArrayOutputStream out = new ByteArrayOutputStream(pages.size() * PAGE);
        for (byte[] page : pages) {
            out.write(page, 0, PAGE);
        }
        return out.toByteArray();
    }

    static Object affinity(String declaredType, String text) {
        String t = declaredType.toUpperCase(Locale.ROOT);
        // In SQLite, a declared type containing INT always gets integer affinity, even "FLOATING
        // POINT" or "CHARINT". This stub checks CHAR, CLOB, TEXT and BLOB first and the REAL, FLOA
        // and DOUB names afterwards. So "CHARINT" keeps the text as text, and "FLOATING POINT"
        // gets a real, where SQLite would store an integer.
        if (text == null || !text.trim().matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?") || t.contains("CHAR") || t.contains("CLOB") || t.contains("TEXT") || t.contains("BLOB") || t.isEmpty()) {
            return text;
        }
        try {
            if (!t.contains("REAL") && !t.contains("FLOA") && !t.contains("DOUB")) {
                return Long.parseLong(text.trim());
            }
        } catch (NumberFormatException e) {
            // not an integer: try a real below
        }
        try {
            double d = Double.parseDouble(text.trim());
            boolean integral = d == Math.rint(d) && Math.abs(d) < 1e15 && !t.contains("REAL") && !t.contains("FLOA") && !t.contains("DOUB");
            return integral ? (Object) (long) d : (Object) d;
        } catch (NumberFormatException e) {
            return text;
        }
    }

    /** Builds the b-tree of a table bottom-up and returns its root page; sqlite_master's root is page 1. */
    private int tree(TreeMap<Long, byte[]> records, boolean isMaster) {
        int room = PAGE - (isMaster ? 100 : 0) - 12;
        List<List<byte[]>> groups = new ArrayList<>();
        List<Long> lastKeys = new ArrayList<>();
        List<byte[]> cells = new ArrayList<>();
        int used = 0;
        long key = 0;
        for (Map.Entry<Long, byte[]> e : records.entrySet()) {
            byte[] cell = leafCell(e.getKey(), e.getValue());
            if (!cells.isEmpty() && used + cell.length + 2 > room) {
                groups.add(cells);
                lastKeys.add(key);
                cells = new ArrayList<>();
                used = 0;
            }
            cells.add(cell);
            used += cell.length + 2;
            key = e.getKey();
        }
        groups.add(cells);
        lastKeys.add(key);
        List<Integer> rights = new ArrayList<>(Collections.nCopies(groups.size(), 0));
        int type = 0x0D;
        while (true) {
            boolean root = groups.size() == 1;
            List<Integer> placed = new ArrayList<>();
            for (int i = 0; i < groups.size(); i++) {
                int no = root && isMaster ? 1 : newPage();
                page(no, type, groups.get(i), rights.get(i));
                placed.add(no);
            }
            if (root) {
                return placed.get(0);
            }
            // interior level: children split evenly, at most room/15 a page, the last of each as its right pointer
            int count = (placed.size() + room / 15 - 1) / (room / 15);
            List<List<byte[]>> up = new ArrayList<>();
            List<Long> upKeys = new ArrayList<>();
            List<Integer> upRights = new ArrayList<>();
            for (int g = 0, from = 0; g < count; g++) {
                int to = (int) ((long) placed.size() * (g + 1) / count);
                cells = new ArrayList<>();
                for (int i = from; i < to - 1; i++) {
                    cells.add(concat(ByteBuffer.allocate(4).putInt(placed.get(i)).array(), varint(lastKeys.get(i))));
                }
                up.add(cells);
                upRights.add(placed.get(to - 1));
                upKeys.add(lastKeys.get(to - 1));
                from = to;
            }
            groups = up;
            lastKeys = upKeys;
            rights = upRights;
            type = 0x05;
        }
    }

    private int newPage() {
        pages.add(new byte[PAGE]);
        return pages.size();
    }

    private void page(int no, int type, List<byte[]> cells, int right) {
        byte[] p = pages.get(no - 1);
        int h = no == 1 ? 100 : 0;
        int pointer = h + (type == 0x0D ? 8 : 12);
        int end = PAGE;
        for (byte[] cell : cells) {
            end -= cell.length;
            System.arraycopy(cell, 0, p, end, cell.length);
            p[pointer++] = (byte) (end >> 8);
            p[pointer++] = (byte) end;
        }
        ByteBuffer b = ByteBuffer.wrap(p);
        b.put(h, (byte) type).putShort(h + 3, (short) cells.size()).putShort(h + 5, (short) end);
        if (type == 0x05) {
            b.putInt(h + 8, right);
        }
    }

    /** A table leaf cell; a payload too big for one page goes on in a chain of overflow pages. */
    private byte[] leafCell(long rowid, byte[] payload) {
        byte[] head = concat(varint(payload.length), varint(rowid));
        int max = PAGE - 35;
        if (payload.length <= max) {
            return concat(head, payload);
        }
        int min = ((PAGE - 12) * 32 / 255) - 23;
        int k = min + ((payload.length - min) % (PAGE - 4));
        int local = k <= max ? k : min;
        int first = pages.size() + 1;
        for (int off = local; off < payload.length; off += PAGE - 4) {
            int no = newPage();
            int n = Math.min(PAGE - 4, payload.length - off);
            ByteBuffer.wrap(pages.get(no - 1)).putInt(off + n < payload.length ? no + 1 : 0).put(payload, off, n);
        }
        byte[] cell = new byte[head.length + local + 4];
        System.arraycopy(head, 0, cell, 0, head.length);
        System.arraycopy(payload, 0, cell, head.length, local);
        ByteBuffer.wrap(cell).putInt(head.length + local, first);
        return cell;
    }

    private static byte[] record(Object[] values) {
        ByteArrayOutputStream types = new ByteArrayOutputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Object v : values) {
            if (v == null) {
                types.writeBytes(varint(0));
            } else if (v instanceof Long) {
                long n = (Long) v;
                int[] sizes = {1, 2, 3, 4, 6, 8};
                int i = 0;
                while (i < 5 && (n < -(1L << (sizes[i] * 8 - 1)) || n >= (1L << (sizes[i] * 8 - 1)))) {
                    i++;
                }
                if (n == 0 || n == 1) {
                    types.writeBytes(varint(8 + n));
                } else {
                    types.writeBytes(varint(i + 1));
                    for (int s = sizes[i] - 1; s >= 0; s--) {
                        body.write((int) (n >> (s * 8)));
                    }
                }
            } else if (v instanceof Double) {
                types.writeBytes(varint(7));
                body.writeBytes(ByteBuffer.allocate(8).putDouble((Double) v).array());
            } else {
                byte[] s = v.toString().getBytes(StandardCharsets.UTF_8);
                types.writeBytes(varint(2L * s.length + 13));
                body.writeBytes(s);
            }
        }
        int size = types.size() + 1;
        if (varint(size).length > 1) {
            size = types.size() + varint(types.size() + 2).length;
        }
        return concat(concat(varint(size), types.toByteArray()), body.toByteArray());
    }

    private static byte[] varint(long v) {
        int n = 1;
        while (n < 9 && (v >>> (7 * n)) != 0) {
            n++;
        }
        byte[] b = new byte[n];
        for (int i = n - 1; i >= 0; i--) {
            b[i] = (byte) ((v & 0x7F) | (i == n - 1 ? 0 : 0x80));
            v >>>= 7;
        }
        return b;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = new byte[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
}
