package com.intellij.ide.s.Y;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Random;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

public final class s_ extends com.intellij.s.X.M implements WI {

    @NotNull private final String Y;
    @NotNull private final String X;
    @NotNull private final Date p_2;
    @NotNull private final Date M;
    private final WR W;
    private static final String[] b;
    private static final String[] c;

    // Builds the encoded string table in chunks; each chunk is xor-decoded before it is stored.
    static {
        String[] decoded = new String[14];
        int count = 0;
        String source = "";
        int length = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        chunks: while (true) {
            int seed = 15;
            position++;
            String chunk = source.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int limit = chars.length;
                int index = 0;
                int currentSeed = seed;
                int done;
                if (limit <= 1) {
                    done = 0;
                } else {
                    done = 1;
                }
                while (true) {
                    if (done != 0) {
                        if (limit <= index) {
                            String value = new String(chars).intern();
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < length) {
                                        chunkLength = source.charAt(position);
                                        break;
                                    }
                                    b = decoded;
                                    c = new String[14];
                                    break chunks;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < length) {
                                        chunkLength = source.charAt(position);
                                        continue chunks;
                                    }
                                    source = "";
                                    length = "".length();
                                    chunkLength = '\u0015';
                                    position = -1;
                                    break;
                            }
                            seed = 46;
                            position++;
                            chunk = source.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        done = 0;
                        continue;
                    }
                    int shift = currentSeed;
                    int offset = index;
                    while (true) {
                        char current = chars[offset];
                        int xorKey;
                        switch (index % 7) {
                            case 0:
                                xorKey = 10;
                                break;
                            case 1:
                                xorKey = 53;
                                break;
                            case 2:
                                xorKey = 36;
                                break;
                            case 3:
                                xorKey = 84;
                                break;
                            case 4:
                                xorKey = 5;
                                break;
                            case 5:
                                xorKey = 54;
                                break;
                            default:
                                xorKey = 53;
                                break;
                        }
                        chars[offset] = (char) (current ^ (shift ^ xorKey));
                        index++;
                        if (currentSeed != 0) {
                            done = 1;
                            break;
                        }
                        shift = currentSeed;
                        offset = currentSeed;
                    }
                }
            }
        }
    }

    public s_( @NotNull final String productName, @NotNull final String licenseKey, @NotNull final long issueDate, @NotNull final Date expiryDate, final Date expectedDate ) throws com.intellij.ide.s.B {
        super();
        final long holderKey = issueDate ^ 0x23134288a513L;
        final long checkKey = issueDate ^ 0x4234f7acfe5L;
        final long errorKey = issueDate ^ 0x523a9e1e3415L;
        final int  errorHigh = (int) ( errorKey >>> 48 );
        final int  errorMiddle = (int) ( errorKey << 16 >>> 48 );
        final int  errorLow = (int) ( errorKey << 32 >>> 32 );
        final long parseKey = issueDate ^ 0x486c9449ff2fL;
        final long charKey = issueDate ^ 0xd0e43ca37d7L;
        final long signatureKey = issueDate ^ 0x2c2220584d06L;
        final long verifyKey = issueDate ^ 0x47e6ef595a05L;
        final boolean flag = Z.B();
        try {
            Y = productName;
            X = licenseKey;
            M = expiryDate;
            this.p_2 = expectedDate;
            Object[] seedArgs = com.jetbrains.codeWithMe.model.p.d();
            Method seedMethod = com.jetbrains.codeWithMe.model.p.d( 8660813934184535956L, issueDate );
            long seed;
            try {
                seed = (Long) seedMethod.invoke( null, seedArgs );
            } catch ( InvocationTargetException e ) {
                throw e.getTargetException();
            }
            Random random = new Random( seed );
            Object[] coinArgs = com.jetbrains.codeWithMe.model.p.d();
            Method coinMethod = com.jetbrains.codeWithMe.model.p.d( 8802978643002184031L, issueDate );
            int coin;
            try {
                coin = ( (Boolean) coinMethod.invoke( random, coinArgs ) ).booleanValue() ? 1 : 0;
            } catch ( InvocationTargetException e ) {
                throw e.getTargetException();
            }
            randomCheck:
            {
                int rejected;
                randomResult:
                {
                    com.intellij.ide.s.B failure;
                    try {
                        if ( false ) {
                            throw (com.intellij.ide.s.B) null;
                        }
                        rejected = coin;
                        if ( issueDate < 0L || flag ) {
                            break randomResult;
                        }
                        if ( rejected == 0 ) {
                            break randomCheck;
                        }
                    } catch ( com.intellij.ide.s.B caught ) {
                        try {
                            throw a( caught );
                        } catch ( com.intellij.ide.s.B again ) {
                            failure = again;
                            throw a( failure );
                        }
                    }
                    try {
                        Boolean expected = Boolean.TRUE;
                        Class functionType = Function.class;
                        Object[] factoryArgs = com.jetbrains.codeWithMe.model.p.a( null, new Class[] {},
                                com.jetbrains.codeWithMe.model.p.c( 8802872786175254896L, issueDate ).get( null ) );
                        Method factoryMethod = com.jetbrains.codeWithMe.model.p.d( 8915792329382807585L, issueDate );
                        Object created;
                        try {
                            created = factoryMethod.invoke( null, factoryArgs );
                        } catch ( InvocationTargetException e ) {
                            throw e.getTargetException();
                        }
                        Function function = (Function) functionType.cast( created );
                        Object[] applyArgs = com.jetbrains.codeWithMe.model.p.a( productName );
                        Method applyMethod = com.jetbrains.codeWithMe.model.p.d( 8709086992702644337L, issueDate );
                        Object applied;
                        try {
                            applied = applyMethod.invoke( function, applyArgs );
                        } catch ( InvocationTargetException e ) {
                            throw e.getTargetException();
                        }
                        WR converted = new WR( holderKey, applied );
                        Object[] testArgs = com.jetbrains.codeWithMe.model.p.a( checkKey, new s0() );
                        Method testMethod = com.jetbrains.codeWithMe.model.p.d( 8653038934935797622L, issueDate );
                        Object tested;
                        try {
                            tested = testMethod.invoke( converted, testArgs );
                        } catch ( InvocationTargetException e ) {
                            throw e.getTargetException();
                        }
                        rejected = expected.equals( tested ) ? 1 : 0;
                        break randomResult;
                    } catch ( com.intellij.ide.s.B caught ) {
                        failure = caught;
                    }
                    throw a( failure );
                }
                try {
                    if ( rejected != 0 ) {
                        throw new com.intellij.ide.s.B( (short) errorHigh, (short) errorMiddle, errorLow, "" );
                    }
                } catch ( com.intellij.ide.s.B caught ) {
                    throw a( caught );
                }
            }
            WR holder = new WR( holderKey, productName );
            Object stored;
            valueRead:
            {
                valuePresent:
                {
                    com.intellij.ide.s.B failure;
                    try {
                        Object[] readArgs = com.jetbrains.codeWithMe.model.p.a( checkKey, new s0() );
                        Method readMethod = com.jetbrains.codeWithMe.model.p.d( 8653038934935797622L, issueDate );
                        try {
                            stored = readMethod.invoke( holder, readArgs );
                        } catch ( InvocationTargetException e ) {
                            throw e.getTargetException();
                        }
                        if ( flag ) {
                            break valueRead;
                        }
                        if ( stored == Boolean.TRUE ) {
                            break valuePresent;
                        }
                    } catch ( com.intellij.ide.s.B caught ) {
                        try {
                            throw a( caught );
                        } catch ( com.intellij.ide.s.B again ) {
                            failure = again;
                            throw a( failure );
                        }
                    }
                    try {
                        throw new com.intellij.ide.s.B( (short) errorHigh, (short) errorMiddle, errorLow, "" );
                    } catch ( com.intellij.ide.s.B caught ) {
                        failure = caught;
                    }
                    throw a( failure );
                }
                Object[] readArgs = com.jetbrains.codeWithMe.model.p.a( checkKey, new Wu() );
                Method readMethod = com.jetbrains.codeWithMe.model.p.d( 8653038934935797622L, issueDate );
                try {
                    stored = readMethod.invoke( holder, readArgs );
                } catch ( InvocationTargetException e ) {
                    throw e.getTargetException();
                }
            }
            Object[] parseArgs = com.jetbrains.codeWithMe.model.p.a( parseKey, String.valueOf( stored ) );
            Method parseMethod = com.jetbrains.codeWithMe.model.p.d( 8803085626914240623L, issueDate );
            Object parsed;
            try {
                parsed = parseMethod.invoke( null, parseArgs );
            } catch ( InvocationTargetException e ) {
                throw e.getTargetException();
            }
            Object[] charArgs = com.jetbrains.codeWithMe.model.p.a( parsed, charKey );
            Method charMethod = com.jetbrains.codeWithMe.model.p.d( 8803050981137887663L, issueDate );
            char expectedChar;
            try {
                expectedChar = (Character) charMethod.invoke( null, charArgs );
            } catch ( InvocationTargetException e ) {
                throw e.getTargetException();
            }
            verification:
            {
                int state;
                finalCheck:
                {
                    com.intellij.ide.s.B error;
                    com.intellij.ide.s.B rethrown;
                    failed:
                    {
                        boolean skip;
                        afterPrimary:
                        {
                            primaryDone:
                            {
                                signatureOk:
                                {
                                    com.intellij.ide.s.B nested;
                                    com.intellij.ide.s.B deferred;
                                    wrapOuter:
                                    {
                                        com.intellij.ide.s.B outer;
                                        wrapMiddle:
                                        {
                                            com.intellij.ide.s.B inner;
                                            wrapInner:
                                            {
                                                try {
                                                    if ( false ) {
                                                        throw (com.intellij.ide.s.B) null;
                                                    }
                                                    state = "".charAt( 0 );
                                                    skip = flag;
                                                    if ( issueDate < 0L ) {
                                                        break afterPrimary;
                                                    }
                                                    if ( skip ) {
                                                        break primaryDone;
                                                    }
                                                    if ( state == expectedChar ) {
                                                        break signatureOk;
                                                    }
                                                } catch ( com.intellij.ide.s.B caught ) {
                                                    try {
                                                        throw a( caught );
                                                    } catch ( com.intellij.ide.s.B again ) {
                                                        inner = again;
                                                        break wrapInner;
                                                    }
                                                }
                                                com.intellij.ide.s.B raised;
                                                rejected:
                                                {
                                                    Object token;
                                                    tokenRead:
                                                    {
                                                        int matched;
                                                        tokenChecked:
                                                        {
                                                            try {
                                                                if ( false ) {
                                                                    throw (com.intellij.ide.s.B) null;
                                                                }
                                                                try {
                                                                    if ( false ) {
                                                                        throw (com.intellij.ide.s.B) null;
                                                                    }
                                                                    matched = "".charAt( 0 );
                                                                    if ( issueDate <= 0L || flag ) {
                                                                        break tokenChecked;
                                                                    }
                                                                } catch ( com.intellij.ide.s.B caught ) {
                                                                    inner = caught;
                                                                    break wrapInner;
                                                                }
                                                                if ( matched != expectedChar ) {
                                                                    break rejected;
                                                                }
                                                            } catch ( com.intellij.ide.s.B caught ) {
                                                                outer = caught;
                                                                break wrapMiddle;
                                                            }
                                                            try {
                                                                try {
                                                                    if ( false ) {
                                                                        throw (com.intellij.ide.s.B) null;
                                                                    }
                                                                    token = Boolean.TRUE;
                                                                    if ( flag ) {
                                                                        break tokenRead;
                                                                    }
                                                                } catch ( com.intellij.ide.s.B caught ) {
                                                                    nested = caught;
                                                                    break wrapOuter;
                                                                }
                                                                Object[] tokenArgs = com.jetbrains.codeWithMe.model.p.a( checkKey,
                                                                        new s() );
                                                                Method tokenMethod = com.jetbrains.codeWithMe.model.p.d( 8653038934935797622L,
                                                                        issueDate );
                                                                Object tokenResult;
                                                                try {
                                                                    tokenResult = tokenMethod.invoke( holder, tokenArgs );
                                                                } catch ( InvocationTargetException e ) {
                                                                    throw e.getTargetException();
                                                                }
                                                                matched = ( (Boolean) token ).equals( tokenResult ) ? 1 : 0;
                                                            } catch ( com.intellij.ide.s.B caught ) {
                                                                deferred = caught;
                                                                throw a( deferred );
                                                            }
                                                        }
                                                        try {
                                                            if ( matched == 0 ) {
                                                                break rejected;
                                                            }
                                                            Object[] tokenArgs = com.jetbrains.codeWithMe.model.p.a( checkKey,
                                                                    new Wa() );
                                                            Method tokenMethod = com.jetbrains.codeWithMe.model.p.d( 8653038934935797622L,
                                                                    issueDate );
                                                            try {
                                                                token = tokenMethod.invoke( holder, tokenArgs );
                                                            } catch ( InvocationTargetException e ) {
                                                                throw e.getTargetException();
                                                            }
                                                        } catch ( com.intellij.ide.s.B caught ) {
                                                            throw a( caught );
                                                        }
                                                    }
                                                    String text = String.valueOf( token );
                                                    int separator;
                                                    separatorFound:
                                                    {
                                                        prefixOk:
                                                        {
                                                            com.intellij.ide.s.B prefixError;
                                                            try {
                                                                if ( false ) {
                                                                    throw (com.intellij.ide.s.B) null;
                                                                }
                                                                separator = text.startsWith( a( -881970030 - -5921,
                                                                        -881970030 - -938, (int) issueDate ) ) ? 1 : 0;
                                                                if ( flag ) {
                                                                    break separatorFound;
                                                                }
                                                                if ( separator != 0 ) {
                                                                    break prefixOk;
                                                                }
                                                            } catch ( com.intellij.ide.s.B caught ) {
                                                                try {
                                                                    throw a( caught );
                                                                } catch ( com.intellij.ide.s.B again ) {
                                                                    prefixError = again;
                                                                    throw a( prefixError );
                                                                }
                                                            }
                                                            try {
                                                                throw new com.intellij.ide.s.B( (short) errorHigh, (short) errorMiddle,
                                                                        errorLow, "" );
                                                            } catch ( com.intellij.ide.s.B caught ) {
                                                                prefixError = caught;
                                                            }
                                                            throw a( prefixError );
                                                        }
                                                        separator = text.indexOf( 58,
                                                                a( -881970030 - -5920, 881970030 + 8401, (int) issueDate )
                                                                        .length() );
                                                    }
                                                    int end = separator;
                                                    try {
                                                        if ( end <= a( -881970030 - -5920, 881970030 + 8401, (int) issueDate )
                                                                .length() ) {
                                                            throw new com.intellij.ide.s.B( (short) errorHigh, (short) errorMiddle, errorLow,
                                                                    "" );
                                                        }
                                                    } catch ( com.intellij.ide.s.B caught ) {
                                                        throw a( caught );
                                                    }
                                                    Object[] decoderArgs = com.jetbrains.codeWithMe.model.p.d();
                                                    Method decoderMethod = com.jetbrains.codeWithMe.model.p.d( 8802664677784629733L,
                                                            issueDate );
                                                    Object decoder;
                                                    try {
                                                        decoder = decoderMethod.invoke( null, decoderArgs );
                                                    } catch ( InvocationTargetException e ) {
                                                        throw e.getTargetException();
                                                    }
                                                    Object[] bytesArgs = com.jetbrains.codeWithMe.model.p.a( text.substring( a( -881970030
                                                            - -5920, 881970030 + 8401, (int) issueDate ).length(), end )
                                                            .getBytes( StandardCharsets.UTF_8 ) );
                                                    Method bytesMethod = com.jetbrains.codeWithMe.model.p.d( 8647075110242752831L,
                                                            issueDate );
                                                    byte[] bytes;
                                                    try {
                                                        bytes = (byte[]) bytesMethod.invoke( decoder, bytesArgs );
                                                    } catch ( InvocationTargetException e ) {
                                                        throw e.getTargetException();
                                                    }
                                                    w signature = new w( this, signatureKey, bytes );
                                                    Object[] dataArgs = com.jetbrains.codeWithMe.model.p.d();
                                                    Method dataMethod = com.jetbrains.codeWithMe.model.p.d( 8802622389663165249L,
                                                            issueDate );
                                                    String data;
                                                    try {
                                                        data = (String) dataMethod.invoke( null, dataArgs );
                                                    } catch ( InvocationTargetException e ) {
                                                        throw e.getTargetException();
                                                    }
                                                    Object[] verifyArgs = com.jetbrains.codeWithMe.model.p.a( signature,
                                                            data.getBytes( StandardCharsets.UTF_8 ), verifyKey );
                                                    Method verifyMethod = com.jetbrains.codeWithMe.model.p.d( 8802840177137127613L,
                                                            issueDate );
                                                    boolean valid;
                                                    try {
                                                        valid = (Boolean) verifyMethod.invoke( null, verifyArgs );
                                                    } catch ( InvocationTargetException e ) {
                                                        throw e.getTargetException();
                                                    }
                                                    boolean verified;
                                                    verifyDone:
                                                    {
                                                        try {
                                                            verified = valid;
                                                            if ( issueDate <= 0L ) {
                                                                break verifyDone;
                                                            }
                                                            if ( !verified ) {
                                                                throw new com.intellij.ide.s.B( (short) errorHigh, (short) errorMiddle,
                                                                        errorLow, "" );
                                                            }
                                                        } catch ( com.intellij.ide.s.B caught ) {
                                                            throw a( caught );
                                                        }
                                                        try {
                                                            if ( false ) {
                                                                throw (com.intellij.ide.s.B) null;
                                                            }
                                                            verified = flag;
                                                        } catch ( com.intellij.ide.s.B caught ) {
                                                            raised = caught;
                                                            throw a( raised );
                                                        }
                                                    }
                                                    try {
                                                        if ( false ) {
                                                            throw (com.intellij.ide.s.B) null;
                                                        }
                                                        if ( !verified ) {
                                                            break signatureOk;
                                                        }
                                                    } catch ( com.intellij.ide.s.B caught ) {
                                                        raised = caught;
                                                        throw a( raised );
                                                    }
                                                }
                                                try {
                                                    throw new com.intellij.ide.s.B( (short) errorHigh, (short) errorMiddle, errorLow, "" );
                                                } catch ( com.intellij.ide.s.B caught ) {
                                                    raised = caught;
                                                }
                                                throw a( raised );
                                            }
                                            try {
                                                throw a( inner );
                                            } catch ( com.intellij.ide.s.B caught ) {
                                                outer = caught;
                                            }
                                        }
                                        try {
                                            throw a( outer );
                                        } catch ( com.intellij.ide.s.B caught ) {
                                            nested = caught;
                                        }
                                    }
                                    try {
                                        throw a( nested );
                                    } catch ( com.intellij.ide.s.B caught ) {
                                        deferred = caught;
                                    }
                                    throw a( deferred );
                                }
                                state = coin;
                            }
                            try {
                                if ( false ) {
                                    throw (com.intellij.ide.s.B) null;
                                }
                                if ( issueDate < 0L ) {
                                    break finalCheck;
                                }
                                skip = flag;
                            } catch ( com.intellij.ide.s.B caught ) {
                                error = caught;
                                break failed;
                            }
                        }
                        try {
                            if ( false ) {
                                throw (com.intellij.ide.s.B) null;
                            }
                            if ( skip ) {
                                break finalCheck;
                            }
                            if ( state != 0 ) {
                                break verification;
                            }
                        } catch ( com.intellij.ide.s.B caught ) {
                            error = caught;
                            break failed;
                        }
                        try {
                            Boolean expected = Boolean.TRUE;
                            Class functionType = Function.class;
                            Object[] factoryArgs = com.jetbrains.codeWithMe.model.p.a( null, new Class[] {},
                                    com.jetbrains.codeWithMe.model.p.c( 8802872786175254896L, issueDate ).get( null ) );
                            Method factoryMethod = com.jetbrains.codeWithMe.model.p.d( 8915792329382807585L, issueDate );
                            Object created;
                            try {
                                created = factoryMethod.invoke( null, factoryArgs );
                            } catch ( InvocationTargetException e ) {
                                throw e.getTargetException();
                            }
                            Function function = (Function) functionType.cast( created );
                            Object[] applyArgs = com.jetbrains.codeWithMe.model.p.a( productName );
                            Method applyMethod = com.jetbrains.codeWithMe.model.p.d( 8709086992702644337L, issueDate );
                            Object applied;
                            try {
                                applied = applyMethod.invoke( function, applyArgs );
                            } catch ( InvocationTargetException e ) {
                                throw e.getTargetException();
                            }
                            WR converted = new WR( holderKey, applied );
                            Object[] testArgs = com.jetbrains.codeWithMe.model.p.a( checkKey, new s0() );
                            Method testMethod = com.jetbrains.codeWithMe.model.p.d( 8653038934935797622L, issueDate );
                            Object tested;
                            try {
                                tested = testMethod.invoke( converted, testArgs );
                            } catch ( InvocationTargetException e ) {
                                throw e.getTargetException();
                            }
                            state = expected.equals( tested ) ? 1 : 0;
                            break finalCheck;
                        } catch ( com.intellij.ide.s.B caught ) {
                            rethrown = caught;
                            throw a( rethrown );
                        }
                    }
                    try {
                        throw a( error );
                    } catch ( com.intellij.ide.s.B caught ) {
                        rethrown = caught;
                    }
                    throw a( rethrown );
                }
                try {
                    if ( state != 0 ) {
                        throw new com.intellij.ide.s.B( (short) errorHigh, (short) errorMiddle, errorLow, "" );
                    }
                } catch ( com.intellij.ide.s.B caught ) {
                    throw a( caught );
                }
            }
            W = holder;
        } catch ( Throwable thrown ) {
            throw rethrow( thrown );
        }
    }

    @NotNull
    @Override
    public String X( final long n ) {
        try {
            try {
                return (String) com.jetbrains.codeWithMe.model.p.c( -5601576093677413046L, n ).get( this );
            } catch ( IllegalArgumentException e ) {
                throw a( e );
            }
        } catch ( Throwable thrown ) {
            throw rethrow( thrown );
        }
    }

    @NotNull
    @Override
    public WR s_5( final long n ) {
        try {
            try {
                return (WR) com.jetbrains.codeWithMe.model.p.c( 7005808913237680421L, n ).get( this );
            } catch ( IllegalArgumentException e ) {
                throw a( e );
            }
        } catch ( Throwable thrown ) {
            throw rethrow( thrown );
        }
    }

    @NotNull
    @Override
    public String s_6( final long n ) {
        try {
            try {
                return (String) com.jetbrains.codeWithMe.model.p.c( -3467491063693797859L, n ).get( this );
            } catch ( IllegalArgumentException e ) {
                throw a( e );
            }
        } catch ( Throwable thrown ) {
            throw rethrow( thrown );
        }
    }

    @NotNull
    @Override
    public Date s_4( final long n ) {
        try {
            try {
                return (Date) com.jetbrains.codeWithMe.model.p.c( 9184898289600840124L, n ).get( this );
            } catch ( IllegalArgumentException e ) {
                throw a( e );
            }
        } catch ( Throwable thrown ) {
            throw rethrow( thrown );
        }
    }

    @Override
    public boolean y( final long n ) {
        try {
            final long r = n ^ 0x26174fe6d8a4L;
            Object[] args = com.jetbrains.codeWithMe.model.p.a( (short) (int) ( r >>> 48 ), (short) (int) ( r << 16 >>> 48 ),
                    true, (int) ( r << 32 >>> 32 ) );
            Method method = com.jetbrains.codeWithMe.model.p.d( 40847532728691287L, n );
            try {
                return (Boolean) method.invoke( this, args );
            } catch ( InvocationTargetException e ) {
                throw e.getTargetException();
            }
        } catch ( Throwable thrown ) {
            throw rethrow( thrown );
        }
    }

    @Override
    public boolean s( final short keyHigh, final short keyMiddle, final boolean enabled, final int keyLow ) {
        try {
            final long n = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
            final long r = n ^ 0x164752f617d4L;
            final long r2 = n ^ 0x74234cc9d315L;
            final int  a2 = (int) ( r2 >>> 48 );
            final int  k2 = (int) ( r2 << 16 >>> 48 );
            final int  o2 = (int) ( r2 << 32 >>> 32 );
            final long r3 = n ^ 0x5343d0d86df6L;
            final boolean g = Z.G();
            try {
                final Boolean true1 = Boolean.TRUE;
                Object holder = com.jetbrains.codeWithMe.model.p.c( -2865735241140758490L, n ).get( this );
                Object[] nameArgs = com.jetbrains.codeWithMe.model.p.a( r );
                Method nameMethod = com.jetbrains.codeWithMe.model.p.d( -2865563456282350705L, n );
                String name;
                try {
                    name = (String) nameMethod.invoke( this, nameArgs );
                } catch ( InvocationTargetException e ) {
                    throw e.getTargetException();
                }
                Object[] checkArgs = com.jetbrains.codeWithMe.model.p.a( r3,
                        new W2( (short) a2, (short) k2, name,
                                (Date) com.jetbrains.codeWithMe.model.p.c( -2865678779770083600L, n ).get( this ), o2,
                                (Date) com.jetbrains.codeWithMe.model.p.c( -2865543629728260096L, n ).get( this ), enabled ) );
                Method checkMethod = com.jetbrains.codeWithMe.model.p.d( -2736338712373076635L, n );
                Object result;
                try {
                    result = checkMethod.invoke( holder, checkArgs );
                } catch ( InvocationTargetException e ) {
                    throw e.getTargetException();
                }
                boolean b = true1.equals( result );
                if ( g ) {
                    b = !b;
                }
                return b;
            } catch ( IllegalArgumentException e ) {
                throw a( e );
            }
        } catch ( Throwable thrown ) {
            throw rethrow( thrown );
        }
    }

    @Override
    public Date M( final short keyHigh, final short keyMiddle, final int keyLow ) {
        try {
            final long a2 = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
            final long r4 = a2 ^ 0x6059897e56acL;
            final long i2 = a2 ^ 0x500d3faede5eL;
            final long j2 = a2 ^ 0x255d0b502c8eL;
            Object holder = com.jetbrains.codeWithMe.model.p.c( -7403166934353258146L, a2 ).get( this );
            Object[] nameArgs = com.jetbrains.codeWithMe.model.p.a( r4 );
            Method nameMethod = com.jetbrains.codeWithMe.model.p.d( -7403056703069263113L, a2 );
            String name;
            try {
                name = (String) nameMethod.invoke( this, nameArgs );
            } catch ( InvocationTargetException e ) {
                throw e.getTargetException();
            }
            Object[] recordArgs = com.jetbrains.codeWithMe.model.p.a( j2, new Wr( name, i2 ) );
            Method recordMethod = com.jetbrains.codeWithMe.model.p.d( -7242099987313452003L, a2 );
            Object result;
            try {
                result = recordMethod.invoke( holder, recordArgs );
            } catch ( InvocationTargetException e ) {
                throw e.getTargetException();
            }
            return (Date) result;
        } catch ( Throwable thrown ) {
            throw rethrow( thrown );
        }
    }

    @Override
    public String M_3( final long n ) {
        try {
            Object[] args = com.jetbrains.codeWithMe.model.p.a( n ^ 0x28ce6d26220L );
            Method method = com.jetbrains.codeWithMe.model.p.d( 1501165174121109097L, n );
            try {
                return (String) method.invoke( this, args );
            } catch ( InvocationTargetException e ) {
                throw e.getTargetException();
            }
        } catch ( Throwable thrown ) {
            throw rethrow( thrown );
        }
    }

    private char s_7( final long n ) {
        try {
            final long r = n ^ 0x48b7e5e4351aL;
            final long r2 = n ^ 0x6519e38ce1efL;
            final long r3 = n ^ 0x295638bfd125L;
            final long r4 = n ^ 0x111fba2b41b0L;
            Object[] holderArgs = com.jetbrains.codeWithMe.model.p.a( r );
            Method holderMethod = com.jetbrains.codeWithMe.model.p.d( 6081698554110444243L, n );
            Object holder;
            try {
                holder = holderMethod.invoke( this, holderArgs );
            } catch ( InvocationTargetException e ) {
                throw e.getTargetException();
            }
            Object[] readArgs = com.jetbrains.codeWithMe.model.p.a( r2, new Wu() );
            Method readMethod = com.jetbrains.codeWithMe.model.p.d( 6205859313522495868L, n );
            Object value;
            try {
                value = readMethod.invoke( holder, readArgs );
            } catch ( InvocationTargetException e ) {
                throw e.getTargetException();
            }
            Object[] parseArgs = com.jetbrains.codeWithMe.model.p.a( r3, String.valueOf( value ) );
            Method parseMethod = com.jetbrains.codeWithMe.model.p.d( 6062045785273914981L, n );
            Object parsed;
            try {
                parsed = parseMethod.invoke( null, parseArgs );
            } catch ( InvocationTargetException e ) {
                throw e.getTargetException();
            }
            Object[] charArgs = com.jetbrains.codeWithMe.model.p.a( parsed, r4 );
            Method charMethod = com.jetbrains.codeWithMe.model.p.d( 6062656836295654573L, n );
            try {
                return (Character) charMethod.invoke( null, charArgs );
            } catch ( InvocationTargetException e ) {
                throw e.getTargetException();
            }
        } catch ( Throwable thrown ) {
            throw rethrow( thrown );
        }
    }

    @Override
    public boolean Y( final long n ) {
        try {
            final long r = n ^ 0x285f2b4846e1L;
            final int g = Z.G() ? 1 : 0;
            try {
                Object[] args = com.jetbrains.codeWithMe.model.p.a( r );
                Method method = com.jetbrains.codeWithMe.model.p.d( 1354935393791347528L, n );
                char code;
                try {
                    code = (Character) method.invoke( this, args );
                } catch ( InvocationTargetException e ) {
                    throw e.getTargetException();
                }
                int i = g;
                if ( n >= 0L ) {
                    if ( i == 0 ) {
                        return ( code & 1 ) != 0;
                    }
                    i = 69;
                }
                code = code == i ? '\u0001' : '\0';
                return ( code & 1 ) != 0;
            } catch ( IllegalArgumentException e ) {
                try {
                    throw a( e );
                } catch ( IllegalArgumentException again ) {
                    throw a( again );
                }
            }
        } catch ( Throwable thrown ) {
            throw rethrow( thrown );
        }
    }

    @Override
    public boolean X( final short keyHigh, final short keyMiddle, final int keyLow ) {
        try {
            final long n4 = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
            final long r = n4 ^ 0x4dcfe907b4d2L;
            final int b = Z.B() ? 1 : 0;
            try {
                Object[] args = com.jetbrains.codeWithMe.model.p.a( r );
                Method method = com.jetbrains.codeWithMe.model.p.d( -2234111836536014469L, n4 );
                char code;
                try {
                    code = (Character) method.invoke( this, args );
                } catch ( InvocationTargetException e ) {
                    throw e.getTargetException();
                }
                int n5 = b;
                if ( keyMiddle > 0 ) {
                    if ( n5 != 0 ) {
                        return ( code & 1 ) != 0;
                    }
                    n5 = 70;
                }
                code = code == n5 ? '\u0001' : '\0';
                return ( code & 1 ) != 0;
            } catch ( IllegalArgumentException e ) {
                try {
                    throw a( e );
                } catch ( IllegalArgumentException again ) {
                    throw a( again );
                }
            }
        } catch ( Throwable thrown ) {
            throw rethrow( thrown );
        }
    }

    @Override
    public boolean p( final long n ) {
        try {
            final long r = n ^ 0x53cebe7eb53L;
            final Boolean true1 = Boolean.TRUE;
            Object holder = com.jetbrains.codeWithMe.model.p.c( 6818320662420201091L, n ).get( this );
            Object[] args = com.jetbrains.codeWithMe.model.p.a( r, new W0() );
            Method method = com.jetbrains.codeWithMe.model.p.d( 6675394643223763904L, n );
            Object result;
            try {
                result = method.invoke( holder, args );
            } catch ( InvocationTargetException e ) {
                throw e.getTargetException();
            }
            return true1.equals( result );
        } catch ( Throwable thrown ) {
            throw rethrow( thrown );
        }
    }

    @Override
    public boolean M( final long n ) {
        try {
            final long r = n ^ 0x56f67ecedeadL;
            final int b = Z.G() ? 1 : 0;
            try {
                Object[] args = com.jetbrains.codeWithMe.model.p.a( r );
                Method method = com.jetbrains.codeWithMe.model.p.d( -8466261358532422908L, n );
                char code;
                try {
                    code = (Character) method.invoke( this, args );
                } catch ( InvocationTargetException e ) {
                    throw e.getTargetException();
                }
                int n2 = b;
                if ( n >= 0L ) {
                    if ( n2 == 0 ) {
                        return ( code & 1 ) != 0;
                    }
                    n2 = 80;
                }
                code = code == n2 ? '\u0001' : '\0';
                return ( code & 1 ) != 0;
            } catch ( IllegalArgumentException e ) {
                try {
                    throw a( e );
                } catch ( IllegalArgumentException again ) {
                    throw a( again );
                }
            }
        } catch ( Throwable thrown ) {
            throw rethrow( thrown );
        }
    }

    @Override
    public boolean s( final long n ) {
        try {
            final long r = n ^ 0x1d13a89a0c81L;
            final int b = Z.G() ? 1 : 0;
            try {
                Object[] args = com.jetbrains.codeWithMe.model.p.a( r );
                Method method = com.jetbrains.codeWithMe.model.p.d( 6389912719429714216L, n );
                char code;
                try {
                    code = (Character) method.invoke( this, args );
                } catch ( InvocationTargetException e ) {
                    throw e.getTargetException();
                }
                int n2 = b;
                if ( n > 0L ) {
                    if ( n2 == 0 ) {
                        return ( code & 1 ) != 0;
                    }
                    n2 = 76;
                }
                code = code == n2 ? '\u0001' : '\0';
                return ( code & 1 ) != 0;
            } catch ( IllegalArgumentException e ) {
                try {
                    throw a( e );
                } catch ( IllegalArgumentException again ) {
                    throw a( again );
                }
            }
        } catch ( Throwable thrown ) {
            throw rethrow( thrown );
        }
    }

    @Override
    public boolean W_4( final long n ) {
        try {
            final long r = n ^ 0x4c4dfaeebd01L;
            final int b = Z.B() ? 1 : 0;
            try {
                Object[] args = com.jetbrains.codeWithMe.model.p.a( r );
                Method method = com.jetbrains.codeWithMe.model.p.d( -1644422318968049496L, n );
                char code;
                try {
                    code = (Character) method.invoke( this, args );
                } catch ( InvocationTargetException e ) {
                    throw e.getTargetException();
                }
                int n2 = b;
                if ( n >= 0L ) {
                    if ( n2 != 0 ) {
                        return ( code & 1 ) != 0;
                    }
                    n2 = 79;
                }
                code = code == n2 ? '\u0001' : '\0';
                return ( code & 1 ) != 0;
            } catch ( IllegalArgumentException e ) {
                try {
                    throw a( e );
                } catch ( IllegalArgumentException again ) {
                    throw a( again );
                }
            }
        } catch ( Throwable thrown ) {
            throw rethrow( thrown );
        }
    }

    @Override
    public int s_3( final long n ) {
        return 0;
    }

    @Override
    public Date W_3( final long n ) {
        try {
            final long r = n ^ 0x7244ad53f63eL;
            final long r2 = n ^ 0x6d79dd63d66aL;
            final boolean b = Z.B();
            Object holder = com.jetbrains.codeWithMe.model.p.c( 4896255004735112174L, n ).get( this );
            Object[] readArgs = com.jetbrains.codeWithMe.model.p.a( r, new Wu() );
            Method readMethod = com.jetbrains.codeWithMe.model.p.d( 4741924782060193453L, n );
            Object value;
            try {
                value = readMethod.invoke( holder, readArgs );
            } catch ( InvocationTargetException e ) {
                throw e.getTargetException();
            }
            Object[] parseArgs = com.jetbrains.codeWithMe.model.p.a( String.valueOf( value ), r2 );
            Method parseMethod = com.jetbrains.codeWithMe.model.p.d( 4898820606666803738L, n );
            Date date;
            boolean skip;
            try {
                date = (Date) parseMethod.invoke( null, parseArgs );
                skip = b;
            } catch ( InvocationTargetException e ) {
                throw e.getTargetException();
            }
            Date result;
            try {
                result = date;
                if ( skip ) {
                    return result;
                }
            } catch ( IllegalArgumentException ex ) {
                throw a( ex );
            }
            result = ( result != null ) ? date : new Date();
            return result;
        } catch ( Throwable thrown ) {
            throw rethrow( thrown );
        }
    }

    private static Exception a( final Exception ex ) {
        return ex;
    }

    // Decodes the table entry selected by the arguments and caches it.
    private static String a(final int n, final int n2, final int n3) {
        final int index = (n ^ n3 ^ 0x32dc) & 0xffff;
        if (s_.c[index] == null) {
            final char[] charArray = s_.b[index].toCharArray();
            int byteOffset;
            switch (charArray[0] & 0xff) {
                case 0: {
                    byteOffset = 50;
                    break;
                }
                case 1: {
                    byteOffset = 140;
                    break;
                }
                case 2: {
                    byteOffset = 127;
                    break;
                }
                case 3: {
                    byteOffset = 194;
                    break;
                }
                case 4: {
                    byteOffset = 189;
                    break;
                }
                case 5: {
                    byteOffset = 149;
                    break;
                }
                case 6: {
                    byteOffset = 188;
                    break;
                }
                case 7: {
                    byteOffset = 253;
                    break;
                }
                case 8: {
                    byteOffset = 162;
                    break;
                }
                case 9: {
                    byteOffset = 23;
                    break;
                }
                case 10: {
                    byteOffset = 173;
                    break;
                }
                case 11: {
                    byteOffset = 251;
                    break;
                }
                case 12: {
                    byteOffset = 176;
                    break;
                }
                case 13: {
                    byteOffset = 224;
                    break;
                }
                case 14: {
                    byteOffset = 49;
                    break;
                }
                case 15: {
                    byteOffset = 73;
                    break;
                }
                case 16: {
                    byteOffset = 212;
                    break;
                }
                case 17: {
                    byteOffset = 147;
                    break;
                }
                case 18: {
                    byteOffset = 97;
                    break;
                }
                case 19: {
                    byteOffset = 76;
                    break;
                }
                case 20: {
                    byteOffset = 53;
                    break;
                }
                case 21: {
                    byteOffset = 236;
                    break;
                }
                case 22: {
                    byteOffset = 121;
                    break;
                }
                case 23: {
                    byteOffset = 217;
                    break;
                }
                case 24: {
                    byteOffset = 92;
                    break;
                }
                case 25: {
                    byteOffset = 153;
                    break;
                }
                case 26: {
                    byteOffset = 180;
                    break;
                }
                case 27: {
                    byteOffset = 186;
                    break;
                }
                case 28: {
                    byteOffset = 62;
                    break;
                }
                case 29: {
                    byteOffset = 243;
                    break;
                }
                case 30: {
                    byteOffset = 229;
                    break;
                }
                case 31: {
                    byteOffset = 254;
                    break;
                }
                case 32: {
                    byteOffset = 12;
                    break;
                }
                case 33: {
                    byteOffset = 31;
                    break;
                }
                case 34: {
                    byteOffset = 43;
                    break;
                }
                case 35: {
                    byteOffset = 102;
                    break;
                }
                case 36: {
                    byteOffset = 79;
                    break;
                }
                case 37: {
                    byteOffset = 201;
                    break;
                }
                case 38: {
                    byteOffset = 211;
                    break;
                }
                case 39: {
                    byteOffset = 35;
                    break;
                }
                case 40: {
                    byteOffset = 39;
                    break;
                }
                case 41: {
                    byteOffset = 15;
                    break;
                }
                case 42: {
                    byteOffset = 85;
                    break;
                }
                case 43: {
                    byteOffset = 110;
                    break;
                }
                case 44: {
                    byteOffset = 57;
                    break;
                }
                case 45: {
                    byteOffset = 166;
                    break;
                }
                case 46: {
                    byteOffset = 196;
                    break;
                }
                case 47: {
                    byteOffset = 104;
                    break;
                }
                case 48: {
                    byteOffset = 11;
                    break;
                }
                case 49: {
                    byteOffset = 99;
                    break;
                }
                case 50: {
                    byteOffset = 145;
                    break;
                }
                case 51: {
                    byteOffset = 67;
                    break;
                }
                case 52: {
                    byteOffset = 75;
                    break;
                }
                case 53: {
                    byteOffset = 65;
                    break;
                }
                case 54: {
                    byteOffset = 202;
                    break;
                }
                case 55: {
                    byteOffset = 96;
                    break;
                }
                case 56: {
                    byteOffset = 16;
                    break;
                }
                case 57: {
                    byteOffset = 165;
                    break;
                }
                case 58: {
                    byteOffset = 171;
                    break;
                }
                case 59: {
                    byteOffset = 170;
                    break;
                }
                case 60: {
                    byteOffset = 3;
                    break;
                }
                case 61: {
                    byteOffset = 234;
                    break;
                }
                case 62: {
                    byteOffset = 227;
                    break;
                }
                case 63: {
                    byteOffset = 48;
                    break;
                }
                case 64: {
                    byteOffset = 233;
                    break;
                }
                case 65: {
                    byteOffset = 174;
                    break;
                }
                case 66: {
                    byteOffset = 142;
                    break;
                }
                case 67: {
                    byteOffset = 34;
                    break;
                }
                case 68: {
                    byteOffset = 29;
                    break;
                }
                case 69: {
                    byteOffset = 55;
                    break;
                }
                case 70: {
                    byteOffset = 69;
                    break;
                }
                case 71: {
                    byteOffset = 119;
                    break;
                }
                case 72: {
                    byteOffset = 72;
                    break;
                }
                case 73: {
                    byteOffset = 33;
                    break;
                }
                case 74: {
                    byteOffset = 14;
                    break;
                }
                case 75: {
                    byteOffset = 225;
                    break;
                }
                case 76: {
                    byteOffset = 81;
                    break;
                }
                case 77: {
                    byteOffset = 249;
                    break;
                }
                case 78: {
                    byteOffset = 54;
                    break;
                }
                case 79: {
                    byteOffset = 4;
                    break;
                }
                case 80: {
                    byteOffset = 218;
                    break;
                }
                case 81: {
                    byteOffset = 159;
                    break;
                }
                case 82: {
                    byteOffset = 44;
                    break;
                }
                case 83: {
                    byteOffset = 108;
                    break;
                }
                case 84: {
                    byteOffset = 164;
                    break;
                }
                case 85: {
                    byteOffset = 199;
                    break;
                }
                case 86: {
                    byteOffset = 157;
                    break;
                }
                case 87: {
                    byteOffset = 66;
                    break;
                }
                case 88: {
                    byteOffset = 245;
                    break;
                }
                case 89: {
                    byteOffset = 154;
                    break;
                }
                case 90: {
                    byteOffset = 94;
                    break;
                }
                case 91: {
                    byteOffset = 90;
                    break;
                }
                case 92: {
                    byteOffset = 111;
                    break;
                }
                case 93: {
                    byteOffset = 187;
                    break;
                }
                case 94: {
                    byteOffset = 101;
                    break;
                }
                case 95: {
                    byteOffset = 158;
                    break;
                }
                case 96: {
                    byteOffset = 27;
                    break;
                }
                case 97: {
                    byteOffset = 87;
                    break;
                }
                case 98: {
                    byteOffset = 209;
                    break;
                }
                case 99: {
                    byteOffset = 107;
                    break;
                }
                case 100: {
                    byteOffset = 250;
                    break;
                }
                case 101: {
                    byteOffset = 78;
                    break;
                }
                case 102: {
                    byteOffset = 58;
                    break;
                }
                case 103: {
                    byteOffset = 25;
                    break;
                }
                case 104: {
                    byteOffset = 160;
                    break;
                }
                case 105: {
                    byteOffset = 193;
                    break;
                }
                case 106: {
                    byteOffset = 255;
                    break;
                }
                case 107: {
                    byteOffset = 123;
                    break;
                }
                case 108: {
                    byteOffset = 120;
                    break;
                }
                case 109: {
                    byteOffset = 84;
                    break;
                }
                case 110: {
                    byteOffset = 190;
                    break;
                }
                case 111: {
                    byteOffset = 5;
                    break;
                }
                case 112: {
                    byteOffset = 59;
                    break;
                }
                case 113: {
                    byteOffset = 156;
                    break;
                }
                case 114: {
                    byteOffset = 93;
                    break;
                }
                case 115: {
                    byteOffset = 239;
                    break;
                }
                case 116: {
                    byteOffset = 231;
                    break;
                }
                case 117: {
                    byteOffset = 143;
                    break;
                }
                case 118: {
                    byteOffset = 24;
                    break;
                }
                case 119: {
                    byteOffset = 197;
                    break;
                }
                case 120: {
                    byteOffset = 100;
                    break;
                }
                case 121: {
                    byteOffset = 64;
                    break;
                }
                case 122: {
                    byteOffset = 37;
                    break;
                }
                case 123: {
                    byteOffset = 91;
                    break;
                }
                case 124: {
                    byteOffset = 83;
                    break;
                }
                case 125: {
                    byteOffset = 130;
                    break;
                }
                case 126: {
                    byteOffset = 198;
                    break;
                }
                case 127: {
                    byteOffset = 223;
                    break;
                }
                case 128: {
                    byteOffset = 240;
                    break;
                }
                case 129: {
                    byteOffset = 63;
                    break;
                }
                case 130: {
                    byteOffset = 208;
                    break;
                }
                case 131: {
                    byteOffset = 136;
                    break;
                }
                case 132: {
                    byteOffset = 175;
                    break;
                }
                case 133: {
                    byteOffset = 207;
                    break;
                }
                case 134: {
                    byteOffset = 68;
                    break;
                }
                case 135: {
                    byteOffset = 118;
                    break;
                }
                case 136: {
                    byteOffset = 71;
                    break;
                }
                case 137: {
                    byteOffset = 238;
                    break;
                }
                case 138: {
                    byteOffset = 232;
                    break;
                }
                case 139: {
                    byteOffset = 129;
                    break;
                }
                case 140: {
                    byteOffset = 192;
                    break;
                }
                case 141: {
                    byteOffset = 213;
                    break;
                }
                case 142: {
                    byteOffset = 139;
                    break;
                }
                case 143: {
                    byteOffset = 214;
                    break;
                }
                case 144: {
                    byteOffset = 155;
                    break;
                }
                case 145: {
                    byteOffset = 7;
                    break;
                }
                case 146: {
                    byteOffset = 46;
                    break;
                }
                case 147: {
                    byteOffset = 132;
                    break;
                }
                case 148: {
                    byteOffset = 146;
                    break;
                }
                case 149: {
                    byteOffset = 98;
                    break;
                }
                case 150: {
                    byteOffset = 86;
                    break;
                }
                case 151: {
                    byteOffset = 169;
                    break;
                }
                case 152: {
                    byteOffset = 103;
                    break;
                }
                case 153: {
                    byteOffset = 61;
                    break;
                }
                case 154: {
                    byteOffset = 135;
                    break;
                }
                case 155: {
                    byteOffset = 141;
                    break;
                }
                case 156: {
                    byteOffset = 21;
                    break;
                }
                case 157: {
                    byteOffset = 215;
                    break;
                }
                case 158: {
                    byteOffset = 178;
                    break;
                }
                case 159: {
                    byteOffset = 206;
                    break;
                }
                case 160: {
                    byteOffset = 42;
                    break;
                }
                case 161: {
                    byteOffset = 30;
                    break;
                }
                case 162: {
                    byteOffset = 237;
                    break;
                }
                case 163: {
                    byteOffset = 95;
                    break;
                }
                case 164: {
                    byteOffset = 88;
                    break;
                }
                case 165: {
                    byteOffset = 228;
                    break;
                }
                case 166: {
                    byteOffset = 124;
                    break;
                }
                case 167: {
                    byteOffset = 226;
                    break;
                }
                case 168: {
                    byteOffset = 106;
                    break;
                }
                case 169: {
                    byteOffset = 60;
                    break;
                }
                case 170: {
                    byteOffset = 148;
                    break;
                }
                case 171: {
                    byteOffset = 235;
                    break;
                }
                case 172: {
                    byteOffset = 51;
                    break;
                }
                case 173: {
                    byteOffset = 114;
                    break;
                }
                case 174: {
                    byteOffset = 195;
                    break;
                }
                case 175: {
                    byteOffset = 182;
                    break;
                }
                case 176: {
                    byteOffset = 150;
                    break;
                }
                case 177: {
                    byteOffset = 167;
                    break;
                }
                case 178: {
                    byteOffset = 161;
                    break;
                }
                case 179: {
                    byteOffset = 247;
                    break;
                }
                case 180: {
                    byteOffset = 219;
                    break;
                }
                case 181: {
                    byteOffset = 133;
                    break;
                }
                case 182: {
                    byteOffset = 8;
                    break;
                }
                case 183: {
                    byteOffset = 126;
                    break;
                }
                case 184: {
                    byteOffset = 10;
                    break;
                }
                case 185: {
                    byteOffset = 26;
                    break;
                }
                case 186: {
                    byteOffset = 220;
                    break;
                }
                case 187: {
                    byteOffset = 19;
                    break;
                }
                case 188: {
                    byteOffset = 246;
                    break;
                }
                case 189: {
                    byteOffset = 128;
                    break;
                }
                case 190: {
                    byteOffset = 191;
                    break;
                }
                case 191: {
                    byteOffset = 28;
                    break;
                }
                case 192: {
                    byteOffset = 36;
                    break;
                }
                case 193: {
                    byteOffset = 179;
                    break;
                }
                case 194: {
                    byteOffset = 1;
                    break;
                }
                case 195: {
                    byteOffset = 151;
                    break;
                }
                case 196: {
                    byteOffset = 115;
                    break;
                }
                case 197: {
                    byteOffset = 248;
                    break;
                }
                case 198: {
                    byteOffset = 6;
                    break;
                }
                case 199: {
                    byteOffset = 242;
                    break;
                }
                case 200: {
                    byteOffset = 47;
                    break;
                }
                case 201: {
                    byteOffset = 89;
                    break;
                }
                case 202: {
                    byteOffset = 230;
                    break;
                }
                case 203: {
                    byteOffset = 172;
                    break;
                }
                case 204: {
                    byteOffset = 105;
                    break;
                }
                case 205: {
                    byteOffset = 125;
                    break;
                }
                case 206: {
                    byteOffset = 185;
                    break;
                }
                case 207: {
                    byteOffset = 82;
                    break;
                }
                case 208: {
                    byteOffset = 117;
                    break;
                }
                case 209: {
                    byteOffset = 41;
                    break;
                }
                case 210: {
                    byteOffset = 221;
                    break;
                }
                case 211: {
                    byteOffset = 122;
                    break;
                }
                case 212: {
                    byteOffset = 80;
                    break;
                }
                case 213: {
                    byteOffset = 252;
                    break;
                }
                case 214: {
                    byteOffset = 222;
                    break;
                }
                case 215: {
                    byteOffset = 17;
                    break;
                }
                case 216: {
                    byteOffset = 22;
                    break;
                }
                case 217: {
                    byteOffset = 32;
                    break;
                }
                case 218: {
                    byteOffset = 113;
                    break;
                }
                case 219: {
                    byteOffset = 181;
                    break;
                }
                case 220: {
                    byteOffset = 200;
                    break;
                }
                case 221: {
                    byteOffset = 152;
                    break;
                }
                case 222: {
                    byteOffset = 210;
                    break;
                }
                case 223: {
                    byteOffset = 38;
                    break;
                }
                case 224: {
                    byteOffset = 13;
                    break;
                }
                case 225: {
                    byteOffset = 20;
                    break;
                }
                case 226: {
                    byteOffset = 18;
                    break;
                }
                case 227: {
                    byteOffset = 74;
                    break;
                }
                case 228: {
                    byteOffset = 144;
                    break;
                }
                case 229: {
                    byteOffset = 177;
                    break;
                }
                case 230: {
                    byteOffset = 45;
                    break;
                }
                case 231: {
                    byteOffset = 56;
                    break;
                }
                case 232: {
                    byteOffset = 241;
                    break;
                }
                case 233: {
                    byteOffset = 203;
                    break;
                }
                case 234: {
                    byteOffset = 244;
                    break;
                }
                case 235: {
                    byteOffset = 205;
                    break;
                }
                case 236: {
                    byteOffset = 112;
                    break;
                }
                case 237: {
                    byteOffset = 70;
                    break;
                }
                case 238: {
                    byteOffset = 0;
                    break;
                }
                case 239: {
                    byteOffset = 131;
                    break;
                }
                case 240: {
                    byteOffset = 77;
                    break;
                }
                case 241: {
                    byteOffset = 9;
                    break;
                }
                case 242: {
                    byteOffset = 2;
                    break;
                }
                case 243: {
                    byteOffset = 163;
                    break;
                }
                case 244: {
                    byteOffset = 52;
                    break;
                }
                case 245: {
                    byteOffset = 137;
                    break;
                }
                case 246: {
                    byteOffset = 40;
                    break;
                }
                case 247: {
                    byteOffset = 138;
                    break;
                }
                case 248: {
                    byteOffset = 216;
                    break;
                }
                case 249: {
                    byteOffset = 134;
                    break;
                }
                case 250: {
                    byteOffset = 116;
                    break;
                }
                case 251: {
                    byteOffset = 204;
                    break;
                }
                case 252: {
                    byteOffset = 183;
                    break;
                }
                case 253: {
                    byteOffset = 168;
                    break;
                }
                case 254: {
                    byteOffset = 184;
                    break;
                }
                default: {
                    byteOffset = 109;
                    break;
                }
            }
            final int mixed = n2 ^ n3;
            int evenKey = (mixed & 0xff) - byteOffset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((mixed & 0xffff) >>> 8) - byteOffset;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < charArray.length; ++i) {
                if (i % 2 == 0) {
                    charArray[i] ^= (char) evenKey;
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ charArray[i]) & 0xff;
                }
                else {
                    charArray[i] ^= (char) oddKey;
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ charArray[i]) & 0xff;
                }
            }
            s_.c[index] = new String(charArray).intern();
        }
        return s_.c[index];
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow( final Throwable thrown ) throws T {
        throw (T) thrown;
    }
}
