/*
 * Defines a message type with three optional fields (int d, long e, string f_4), whose presence is
 * tracked as bits in c. A single dispatch method, a, answers each operation kind. Stream parsing
 * reads tagged fields until tag 0 or an unhandled tag. Merging copies fields between instances
 * through a visitor. A shared default instance g and a lazily built parser back the remaining
 * kinds.
 */
package com.google.firebase.remoteconfig.r;

import f.d.f.q;

import java.io.IOException;

public final class l_2 extends f.d.f.i_2<l_2, l_2.a> implements m_2 {
    /**
     * Shared default instance, created and stored by the static block at the end.
     * GET_DEFAULT_INSTANCE, IS_INITIALIZED and the end of stream parsing all return it.
     */
    private static final l_2 g;
    /**
     * Parser cache, filled on the first GET_PARSER request. It is volatile so that the
     * double-checked lock in a publishes a fully built object to other threads.
     */
    private static volatile q<l_2> h;
    /**
     * Presence bits: 1 marks d, 2 marks e and 4 marks f_4. Parsing sets them, and j, h and i read
     * them.
     */
    private int c;
    private int d;
    private long e;
    /**
     * Starts as an empty string rather than null, so the field holds a value even when absent.
     */
    private String f_4 = "";

    public static final class a extends f.d.f.i_2.b<l_2, a> implements m_2 {
        private a() {
            super(l_2.g);
        }
    }

    private l_2() {
    }

    @Override
    protected final Object a(f.d.f.i_2.j_2 method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new l_2();
            case IS_INITIALIZED:
                return g;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new a();
            case VISIT:
                f.d.f.i_2.k_2 visitor = (f.d.f.i_2.k_2) arg0;
                l_2 other = (l_2) arg1;
                // Each field is merged by handing the visitor both presence flags and both values;
                // the value it returns is kept.
                this.d = visitor.a(j(), this.d, other.j(), other.d);
                this.e = visitor.a(h(), this.e, other.h(), other.e);
                this.f_4 = visitor.a(i(), this.f_4, other.i(), other.f_4);
                // Presence bits are ORed together only for this one visitor instance. For any
                // other visitor, c stays as it was.
                if (visitor == f.d.f.i_2.i_3.a) {
                    this.c |= other.c;
                }
                return this;
            case MERGE_FROM_STREAM:
                f.d.f.e_2 input = (f.d.f.e_2) arg0;
                f.d.f.g_2 extensionRegistry = (f.d.f.g_2) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.q();
                        // Tag 0 falls through to done = true and ends the loop. In the
                        // protocol-buffer tag layout (field number << 3 | wire type), 8 is field 1
                        // with type 0, 17 is field 2 with type 1, and 26 is field 3 with type 2.
                        // Each match sets its presence bit and stores the value.
                        if (tag != 0) {
                            if (tag == 8) {
                                this.c |= 1;
                                this.d = input.g();
                                continue;
                            }
                            if (tag == 17) {
                                this.c |= 2;
                                this.e = input.f();
                                continue;
                            }
                            if (tag == 26) {
                                String s = input.o();
                                this.c |= 4;
                                this.f_4 = s;
                                continue;
                            }
                            // unknown fields are skipped; the end of input stops the loop
                            if (a(tag, input)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (f.d.f.k_2 exception) {
                        exception.a(this);
                        throw new RuntimeException(exception);
                    } catch (IOException ioException) {
                        // Any other I/O failure becomes the same error type, keeping its message,
                        // and is then handled like a parse error.
                        String message = ioException.getMessage();
                        f.d.f.k_2 protocolException = new f.d.f.k_2(message);
                        protocolException.a(this);
                        throw new RuntimeException(protocolException);
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                // After parsing, control leaves the switch and reaches the final return of g, not
                // this.
                break;
            case GET_DEFAULT_INSTANCE:
                return g;
            case GET_PARSER:
                // The unlocked test skips locking once h is set. The second test, under the class
                // lock, stops two threads from each building a parser.
                if (h == null) {
                    synchronized (l_2.class) {
                        if (h == null) {
                            h = new f.d.f.i_2.c_2<>(g);
                        }
                    }
                }
                return h;
            default:
                throw new UnsupportedOperationException();
        }
        return g;
    }

    public boolean h() {
        return (this.c & 2) == 2;
    }

    public boolean i() {
        return (this.c & 4) == 4;
    }

    public boolean j() {
        return (this.c & 1) == 1;
    }

    public static q<l_2> l() {
        return g.d();
    }

    static {
        l_2 defaultInstance = new l_2();
        g = defaultInstance;
        defaultInstance.e();
    }
}
