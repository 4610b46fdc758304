/*
 * Turns a token list into a tree of statement and expression nodes by recursive descent, with
 * position as the cursor into the list that every method advances or steps back. parseStatement
 * dispatches on the first token's text to keyword forms, or falls back to an expression statement.
 * Expressions descend from parseTernary through parseLogicalOr, parseComparison, parseAdditive,
 * parseMultiplicative and parseMemberAccess to parsePrimary, loosest binding first. Each
 * expression level reads one token and, when it is not one of its operators, moves position back
 * one so its caller sees it again. Built nodes and statements pass through static caches, so equal
 * subtrees can share one instance across all parser objects, and mismatches end parsing with a
 * ufe72 carrying tokenCount.
 */
package unnamed;

import android.util.Pair;

import com.ironsource.adqualitysdk.sdk.StringFog;
import com.ironsource.adqualitysdk.sdk.i.ufe72;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Parses a list of tokens into a tree hierarchy representing the AST.
 */
public final class ScriptParser {

    // keywords and punctuation matched while parsing
    public static final String KEYWORD_IF;
    public static final String KEYWORD_ELSE;
    public static final String KEYWORD_FOR;
    public static final String KEYWORD_WHILE;
    public static final String KEYWORD_RETURN;
    public static final String KEYWORD_BREAK;
    public static final String KEYWORD_CONTINUE;
    /**
     * BLOCK_OPEN serves three roles: it opens a statement block in parseStatement, it starts an
     * object literal in parsePrimary, and the try form requires it before each of its two blocks.
     */
    public static final String BLOCK_OPEN;
    public static final String KEYWORD_TRY;
    public static final String KEYWORD_CATCH;
    public static final String KEYWORD_NULL;
    /**
     * Besides being matched as a keyword, this text is also the name of the Identifier that
     * parsePrimary hands to parsePostfix as the access target.
     */
    public static final String KEYWORD_SCOPE;
    public static final String KEYWORD_ARRAY;

    // cache static nodes & statements to avoid recreating copies
    public static final HashMap nodeCache,statementCache;

    // de-duplicates statement objects through the statement cache
    public static Statement internStatement(Statement statement) {
        // The first instance stored for a given equal value wins; every later equal statement is
        // dropped and the stored one is returned instead, so callers must expect a shared object.
        Statement existing = (Statement) statementCache.get(statement);
        if(existing == null) {
            statementCache.put(statement, statement);
            return statement;
        }
        return existing;
    }

    // de-duplicates node objects through the node cache
    public static Node internNode(Node node) {
        // Works like internStatement but on the node map; for example, two separate parses of the
        // identifier text for one variable can return the very same Identifier object.
        Node existing = (Node) nodeCache.get(node);
        if(existing == null) {
            nodeCache.put(node, node);
            return node;
        }
        return existing;
    }

    // internal parsing state
    public int position,tokenCount;
    /**
     * Incremented on entering a block and decremented on leaving it, so it holds the current block
     * nesting level; IfStatement captures it as it stands when the if is built.
     */
    public byte depth;

    // peek at next token from current position without advancing
    public final Token peekToken(ArrayList tokens) {
        try {
            // Past the end this returns null rather than throwing, and position is left unchanged
            // either way.
            if(position < tokens.size()) {
                return (Token) tokens.get(position);
            }
            return null;
        } catch(Exception err) {
            throw new ufe72(tokenCount, err, StringFog.decrypt("", ""));
        }
    }

    // always throws a parse exception with token context
    public final void fail(String message) {
        throw new ufe72(tokenCount, null, message);
    }

    // consumes the next token and checks its text against the expected one
    public final void expectKeywordAt(String expected, ArrayList tokens, String extra) {
        // The token is consumed even when it matches, so on success position has moved past it.
        expectToken(nextToken(tokens), expected, null, extra);
    }

    // verifies the token's text matches the expected string or throws formatted exception
    public final void expectToken(Token token, String expected, Object candidate, String suffix) {
        // A match leaves everything as is; a mismatch always ends in fail, which throws, so this
        // method only returns normally when the texts are equal.
        if(!token.text.equals(expected)) {
            StringBuilder builder = new StringBuilder();
            TextAppender.append("", "", expected, builder);
            // The found text is a fixed prefix followed by the actual token text; candidate is the
            // partly built result, included in the message when it is not null.
            fail(formatMessage(TextBuilder.finish("", "", builder), TextBuilder.finish("", "", (new StringBuilder()).append(StringFog.decrypt("", "")).append(token.text)), candidate, suffix));
        }
    }

    // internal parser entry for script statements and blocks
    public final Statement parseStatement(ArrayList tokens) {
        // The first token is consumed up front; if it turns out not to start a keyword form, the
        // fallback at the end moves position back so the expression parser sees it.
        String text = nextToken(tokens).text;
        int hashCode = text.hashCode();
        // The hash code is only a quick pre-filter; each case still checks equals, and a failed
        // equals breaks out to the expression-statement fallback rather than failing.
        switch(hashCode) {
            case -934396624:
                if(text.equals(KEYWORD_RETURN)) {
                    Token next = peekToken(tokens);
                    String terminator = StringFog.decrypt("", "");
                    Statement vst;
                    // When the token right after the keyword is the terminator, the return carries
                    // no value; otherwise a full conditional expression is parsed, and either way
                    // the terminator must then follow.
                    if(next.text.equals(terminator)) {
                        vst = internStatement(new ReturnStatement(null));
                    } else {
                        vst = internStatement(new ReturnStatement(parseTernary(tokens)));
                    }
                    expectToken(nextToken(tokens), StringFog.decrypt("", ""), vst, StringFog.decrypt("", ""));
                    return vst;
                }
                break;
            case -567202649:
                if(text.equals(KEYWORD_CONTINUE)) {
                    expectKeywordAt(StringFog.decrypt("", ""), tokens, StringFog.decrypt("", ""));
                    // continue and break produce the same statement type, told apart only by the
                    // code passed in: 1 here and 0 for break.
                    return internStatement(new JumpStatement(1));
                }
                break;
            case 59:
                if(text.equals(StringFog.decrypt("", ""))) {
                    // A lone terminator makes an empty expression statement whose expression is
                    // null.
                    return internStatement(new ExprStatement(null));
                }
                break;
            case 123:
                if(text.equals(BLOCK_OPEN)) {
                    return parseBlock(tokens);
                }
                break;
            case 3357:
                if(text.equals(KEYWORD_IF)) {
                    expectKeywordAt(StringFog.decrypt("", ""), tokens, StringFog.decrypt("", ""));
                    Node condition = parseTernary(tokens);
                    expectToken(nextToken(tokens), StringFog.decrypt("", ""), condition, StringFog.decrypt("", ""));
                    Statement ifBody = parseStatement(tokens);
                    Statement elseBody = null;
                    // The else check guards position against the list size first, because
                    // peekToken returns null at the end and a trailing if with no else is allowed
                    // there.
                    if(position < tokens.size() && peekToken(tokens).text.equals(KEYWORD_ELSE)) {
                        position++;
                        elseBody = parseStatement(tokens);
                    }
                    return internStatement(new IfStatement(condition, ifBody, elseBody, depth));
                }
                break;
            case 101577:
                if(text.equals(KEYWORD_FOR)) {
                    expectKeywordAt(StringFog.decrypt("", ""), tokens, StringFog.decrypt("", ""));
                    // head and last are optional and stay null when their slot is empty, while
                    // cond is always parsed, so an empty middle slot reaches parseTernary and must
                    // parse as an expression or fail.
                    Node head = null;Node cond = null;Node last = null;
                    String separator = StringFog.decrypt("", "");
                    if(!peekToken(tokens).text.equals(separator)) {
                        head = parseTernary(tokens);
                    }
                    expectToken(nextToken(tokens), separator, head, Quoter.wrap("", "", separator));
                    cond = parseTernary(tokens);
                    expectToken(nextToken(tokens), StringFog.decrypt("", ""), cond, StringFog.decrypt("", ""));
                    String closing = StringFog.decrypt("", "");
                    if(!peekToken(tokens).text.equals(closing)) {
                        last = parseTernary(tokens);
                    }
                    expectToken(nextToken(tokens), closing, last, Quoter.wrap("", "", closing));
                    return internStatement(new ForStatement(head, cond, last, parseStatement(tokens)));
                }
                break;
            case 115131:
                if(text.equals(KEYWORD_TRY)) {
                    // The try form requires, in order: the block opener, the try block, the catch
                    // keyword, an opening token, exactly one IDENTIFIER token, a closing token,
                    // another block opener and the catch block.
                    expectKeywordAt(BLOCK_OPEN, tokens, StringFog.decrypt("", ""));
                    BlockStatement tryBlock = parseBlock(tokens);
                    expectKeywordAt(KEYWORD_CATCH, tokens, StringFog.decrypt("", ""));
                    expectKeywordAt(StringFog.decrypt("", ""), tokens, StringFog.decrypt("", ""));
                    Token idToken = nextToken(tokens);
                    String suffix = StringFog.decrypt("", "");
                    Identifier id = null;
                    // The catch name is validated by token type, not text; any other type fails
                    // with a message naming both types and the already parsed try block.
                    if(idToken.type.equals(TokenType.IDENTIFIER)) {
                        id = (Identifier) internNode(new Identifier(idToken.text));
                    } else {
                        fail(formatMessage((TokenType.IDENTIFIER).toString(), (idToken.type).toString(), tryBlock, suffix));
                    }
                    expectKeywordAt(StringFog.decrypt("", ""), tokens, StringFog.decrypt("", ""));
                    expectKeywordAt(BLOCK_OPEN, tokens, StringFog.decrypt("", ""));
                    BlockStatement catchBlock = parseBlock(tokens);
                    return internStatement(new TryStatement(tryBlock, catchBlock, id));
                }
                break;
            case 116519:
                if(text.equals(KEYWORD_ARRAY)) {
                    // Elements are read up to the fixed terminator by an ElementParser built with
                    // this parser and the value 18.
                    ArrayList elements = parseDelimited(tokens, StringFog.decrypt("", ""), new ElementParser(this, 18));
                    return internStatement(new ArrayStatement(elements));
                }
                break;
            case 94001407:
                if(text.equals(KEYWORD_BREAK)) {
                    expectKeywordAt(StringFog.decrypt("", ""), tokens, StringFog.decrypt("", ""));
                    return internStatement(new JumpStatement(0));
                }
                break;
            case 113101617:
                if(text.equals(KEYWORD_WHILE)) {
                    expectKeywordAt(StringFog.decrypt("", ""), tokens, StringFog.decrypt("", ""));
                    Node condition = parseTernary(tokens);
                    expectKeywordAt(StringFog.decrypt("", ""), tokens, StringFog.decrypt("", ""));
                    return internStatement(new WhileStatement(condition, parseStatement(tokens)));
                }
                break;
            default:
                break;
        }
        // not a statement keyword: step back and parse an expression statement
        position--;
        Node node = parseTernary(tokens);
        expectToken(nextToken(tokens), StringFog.decrypt("", ""), node, StringFog.decrypt("", ""));
        return internStatement(new ExprStatement(node));
    }

    // parses a block statement into a block statement node
    public final BlockStatement parseBlock(ArrayList tokens) {
        ArrayList body = new ArrayList();
        // The block records the level after incrementing, so the outermost block gets depth 1 and
        // a block nested inside it gets 2.
        byte oldDepth = ++depth;
        Token peek = peekToken(tokens);
        // Statements are parsed until the closing text is peeked; the closing token itself is then
        // skipped by position++ rather than read through nextToken.
        while(!peek.text.equals(StringFog.decrypt("", ""))) {
            tokenCount++;
            body.add(parseStatement(tokens));
            peek = peekToken(tokens);
        }
        position++;
        tokenCount++;
        depth--;
        return (BlockStatement) internStatement(new BlockStatement(body, oldDepth));
    }

    // parses sequences with delimiters such as list or argument sets
    public final ArrayList parseDelimited(ArrayList tokens, String terminator, ItemParser parser) {
        ArrayList ret = new ArrayList();
        // An immediately found terminator yields an empty list; otherwise position moves back so
        // the item parser starts at that first token.
        if(!nextToken(tokens).text.equals(terminator)) {
            position--;
            ret.add(parser.parse(tokens));
            Token token = nextToken(tokens);
            // Each separator token introduces one more item, and the first non-separator token
            // must be the terminator. For items a and b with a closing terminator, the tokens a,
            // separator, b, terminator give a list of two and consume all four.
            while(token.text.equals(StringFog.decrypt("", ""))) {
                ret.add(parser.parse(tokens));
                token = nextToken(tokens);
            }
            StringBuilder builder = new StringBuilder();
            TextAppender.append("", "", terminator, builder);
            expectToken(token, terminator, ret, TextBuilder.finish("", "", builder));
        }
        return ret;
    }

    // parses literals, identifiers, calls and prefix forms
    public final Node parsePrimary(ArrayList tokens) {
        Token token = nextToken(tokens);
        TokenType type = token.type;
        if(type == TokenType.IDENTIFIER) {
            String id = token.text;
            // The token after an identifier is always read, and put back when it is neither of the
            // two forms handled below, so an identifier at the very end of the list makes
            // nextToken throw.
            String callOrIndex = nextToken(tokens).text;
            int hashCode = callOrIndex.hashCode();
            if(hashCode == 61 && callOrIndex.equals(StringFog.decrypt("", ""))) {
                Identifier identifier = (Identifier) internNode(new Identifier(id));
                // The right side is a full conditional expression, wrapped with the interned
                // identifier in a MemberNode.
                Node bkt = parseTernary(tokens);
                return internNode(new MemberNode(identifier, bkt));
            }
            if(hashCode == 40 && callOrIndex.equals(StringFog.decrypt("", ""))) {
                ArrayList arguments = parseDelimited(tokens, StringFog.decrypt("", ""), new ListParser(this, 10));
                return internNode(new CallNode(id, arguments));
            }
            position--;
            return internNode(new Identifier(id));
        }
        if((type == TokenType.STRING) || (type == TokenType.INTEGER)
         || (type == TokenType.DECIMAL) || (type == TokenType.BOOLEAN)) {
            if(type == TokenType.INTEGER) {
                // Integer text is tried as int, then as long, and anything neither accepts falls
                // through to the string literal below. For example 3000000000 is above 2147483647,
                // so it becomes a Long literal of kind 4.
                try {
                    Integer value = Integer.parseInt(token.text);
                    return internNode(new LiteralNode(value, 3));
                } catch(Exception ec) {
                    try {
                        Long value = Long.parseLong(token.text);
                        return internNode(new LiteralNode(value, 4));
                    } catch(Exception ecc) {
                        // falls back to a string literal below
                    }
                }
            } else if(type == TokenType.DECIMAL) {
                // Kinds passed to LiteralNode here are 0 for double, 1 for boolean, 2 for string,
                // 3 for int and 4 for long.
                Double value = Double.parseDouble(token.text);
                return internNode(new LiteralNode(value, 0));
            } else if(type == TokenType.BOOLEAN) {
                Boolean value = Boolean.parseBoolean(token.text);
                return internNode(new LiteralNode(value, 1));
            }
            String value = StringUtil.unescape(token.text);
            return internNode(new LiteralNode(value, 2));
        }
        if(type == TokenType.NULL_LITERAL) {
            return internNode(new NullNode(token.text));
        }
        if(type == TokenType.KEYWORD) {
            String text = token.text;
            int hashCode = text.hashCode();
            if(hashCode == 3392903 && text.equals(KEYWORD_NULL)) {
                // synchronizes with the singleton's initialization
                synchronized (NullStatement.class) {}
                // The null keyword always yields the one NullStatement instance and bypasses the
                // node cache.
                return NullStatement.INSTANCE;
            }
            if(hashCode == 109801339 && text.equals(KEYWORD_SCOPE)) {
                String expected = StringFog.decrypt("", "");
                String suffix = StringFog.decrypt("", "");
                // The scope keyword must be followed by one fixed token before the postfix access;
                // any keyword besides the two handled here returns null to the caller.
                expectToken(nextToken(tokens), expected, token, suffix);
                return parsePostfix(internNode(new Identifier(KEYWORD_SCOPE)), tokens);
            }
            return null;
        }
        if(type != TokenType.PUNCTUATION) {
            // fail always throws, so the following throw null never runs; it exists only so the
            // compiler accepts that the method does not fall through.
            fail(StringFog.decrypt("", "") + token);
            throw null;
        }
        String text = token.text;
        int hashCode = text.hashCode();
        if(hashCode == 123 && text.equals(BLOCK_OPEN)) {
            HashMap map = new HashMap();
            ArrayList pairs = parseDelimited(tokens, StringFog.decrypt("", ""), new PairParser(this));
            // Pairs are copied into the map in list order, so with duplicate keys the later pair's
            // value replaces the earlier one.
            for(var next = 0; next<pairs.size(); next++) {
                Pair pair = (Pair) pairs.get(next);
                map.put(pair.first, pair.second);
            }
            return internNode(new ObjectNode(map));
        }
        if(hashCode == 91 && text.equals(StringFog.decrypt("", ""))) {
            ArrayList elements = parseDelimited(tokens, StringFog.decrypt("", ""), new ListParser(this, 10));
            return internNode(new ArrayNode(elements));
        }
        if(hashCode == 45 && text.equals(StringFog.decrypt("", ""))) {
            // This prefix form builds a BinaryNode from literal 0 and the operand with code 2, the
            // same code parseAdditive uses for its minus operator. It binds only a single primary,
            // so a following operator applies to the whole result; for an operand of 5 the result
            // is the node 0 with code 2 and 5.
            Node literaln0 = internNode(new LiteralNode(0, 3));
            Node compare = parsePrimary(tokens);
            return internNode(new BinaryNode(literaln0, compare, 2));
        }
        if(hashCode == 40 && text.equals(StringFog.decrypt("", ""))) {
            Node bkt = parseTernary(tokens);
            // The inner expression is wrapped in a ReferenceNode, and that wrapper, not the inner
            // node, is what goes into any mismatch message and is returned.
            Node ref = internNode(new ReferenceNode(bkt));
            expectToken(nextToken(tokens), StringFog.decrypt("", ""), ref, StringFog.decrypt("", ""));
            return ref;
        }
        if(hashCode == 33 && text.equals(StringFog.decrypt("", ""))) {
            // The operand is parsed at member-access level, so accesses after the prefix belong to
            // the operand and are not applied to the result.
            Node body = parseMemberAccess(tokens);
            return internNode(new SpreadNode(body));
        }
        fail(StringFog.decrypt("", "") + token.text);
        throw null;
    }

    // parses a member access or member call on the given target
    public final Node parsePostfix(Node target, ArrayList tokens) {
        Token nextToken = nextToken(tokens);
        ArrayList elements = null;
        // Only an IDENTIFIER may follow the access token; anything else throws immediately with
        // that token in the message.
        if(nextToken.type == TokenType.IDENTIFIER) {
            String name = nextToken.text;
            Token next = nextToken(tokens);
            // Three outcomes follow the name: the first fixed text starts a parameter list, which
            // must be followed by one more fixed token before the argument list; the second fixed
            // text goes straight to the argument list with null parameters; any other token is put
            // back and a plain IndexNode results.
            if(next.text.equals(StringFog.decrypt("", ""))) {
                elements = parseDelimited(tokens, StringFog.decrypt("", ""), new ParamParser(this));
                expectToken(nextToken(tokens), StringFog.decrypt("", ""), elements, StringFog.decrypt("", ""));
            } else if(!next.text.equals(StringFog.decrypt("", ""))) {
                position--;
                return internNode(new IndexNode(target, name));
            }
            ArrayList arguments = parseDelimited(tokens, StringFog.decrypt("", ""), new ListParser(this, 10));
            return internNode(new FunctionNode(target, name, elements, arguments));
        } else {
            throw new ufe72(tokenCount, null, StringFog.decrypt("", "") + nextToken);
        }
    }

    // parses a member reference or index lookup
    public final Node parseMemberAccess(ArrayList tokens) {
        Node node = parsePrimary(tokens);
        // The loop repeats for each access token, so chains fold to the left: the node built so
        // far becomes the target of the next access.
        while(position < tokens.size()) {
            String text = nextToken(tokens).text;
            int hashCode = text.hashCode();
            int op = -1;
            if(hashCode == 46 && text.equals(StringFog.decrypt("", ""))) {
                op = 0;
            } else if(hashCode == 91 && text.equals(StringFog.decrypt("", ""))) {
                op = 1;
            }
            if(op == 0) {
                node = parsePostfix(node, tokens);
                continue;
            }
            if(op != 1) {
                position--;
                return node;
            }
            // After the index and its closing token, one more token decides the form: when it
            // matches, a value expression is parsed and a ConditionalNode built; otherwise it is
            // put back and an AssignNode with node and index is built.
            Node index = parseTernary(tokens);
            expectToken(nextToken(tokens), StringFog.decrypt("", ""), index, StringFog.decrypt("", ""));
            Token expectedAssign = nextToken(tokens);
            if(expectedAssign.text.equals(StringFog.decrypt("", ""))) {
                Node nodeValue = parseTernary(tokens);
                node = internNode(new ConditionalNode(node, index, nodeValue));
                continue;
            }
            position--;
            node = internNode(new AssignNode(node, index));
        }
        return node;
    }

    // a run of minus signs folds to the left: a - b - c is (a - b) - c
    public final Node parseAdditive(ArrayList tokens) {
        // Operators here keep at most one token of lookahead; a token that is not one of the four
        // handled ones is put back before leaving the loop.
        Node node = parseMultiplicative(tokens);
        while(position < tokens.size()) {
            String text = nextToken(tokens).text;
            int hashCode = text.hashCode();
            if(hashCode == 43 && text.equals(StringFog.decrypt("", ""))) {
                // Unlike the minus branch, this one recurses on the rest of the expression and
                // returns, so the right side takes in every operator after it at this level and
                // the operation code is 1.
                Node right = parseAdditive(tokens);
                return internNode(new LogicalNode(node, right, 1));
            }
            if(hashCode == 45 && text.equals(StringFog.decrypt("", ""))) {
                node = internNode(new BinaryNode(node, parseMultiplicative(tokens), 2));
                continue;
            }
            // These two forms end the loop at once and return; they cast the left side to
            // Identifier.
            if(hashCode == 1376 && text.equals(StringFog.decrypt("", ""))) {
                return internNode(new NegateNode((Identifier) node));
            }
            if(hashCode == 1440 && text.equals(StringFog.decrypt("", ""))) {
                return internNode(new NotNode((Identifier) node));
            }
            position --;
            break;
        }
        return node;
    }

    /**
     * Both operators recurse into parseLogicalOr for the right side, so a chain groups to the
     * right, with codes 0 and 2. A token that matches neither is put back, and with no tokens left
     * the comparison result is returned as is.
     */
    public final Node parseLogicalOr(ArrayList tokens) {
        Node node = parseComparison(tokens);
        if(position < tokens.size()) {
            String text = nextToken(tokens).text;
            int hashCode = text.hashCode();
            if(hashCode == 1216 && text.equals(StringFog.decrypt("", ""))) {
                return internNode(new LogicalNode(node, parseLogicalOr(tokens), 0));
            }
            if(hashCode == 3968 && text.equals(StringFog.decrypt("", ""))) {
                return internNode(new LogicalNode(node, parseLogicalOr(tokens), 2));
            }
            position --;
        }
        return node;
    }

    // products, quotients and remainders fold to the left: a / b / c is (a / b) / c
    public final Node parseMultiplicative(ArrayList tokens) {
        // Codes passed to BinaryNode here are 3, 0 and 1, one per operator; each right side is
        // parsed at member-access level, so accesses bind tighter than these operators.
        Node node = parseMemberAccess(tokens);
        while(position < tokens.size()) {
            String text = nextToken(tokens).text;
            int hashCode = text.hashCode();
            if(hashCode == 42 && text.equals(StringFog.decrypt("", ""))) {
                node = internNode(new BinaryNode(node, parseMemberAccess(tokens), 3));
                continue;
            }
            if(hashCode == 47 && text.equals(StringFog.decrypt("", ""))) {
                node = internNode(new BinaryNode(node, parseMemberAccess(tokens), 0));
                continue;
            }
            if(hashCode == 37 && text.equals(StringFog.decrypt("", ""))) {
                node = internNode(new BinaryNode(node, parseMemberAccess(tokens), 1));
                continue;
            }
            position --;
            break;
        }
        return node;
    }

    // parses a conditional expression with its two branches
    public final Node parseTernary(ArrayList tokens) {
        Node condition = parseLogicalOr(tokens);
        if(position < tokens.size()) {
            // Peeking rather than reading means no step back is needed when no conditional
            // follows.
            Token token = peekToken(tokens);
            if(token.text.equals(StringFog.decrypt("", ""))) {
                position ++;
                // Both branches recurse into parseTernary, so a conditional in the last branch
                // nests to the right.
                Node leftBody = parseTernary(tokens);
                expectToken(nextToken(tokens), StringFog.decrypt("", ""), leftBody, StringFog.decrypt("", ""));
                Node rightBody = parseTernary(tokens);
                return internNode(new TernaryNode(condition, leftBody, rightBody));
            }
        }
        return condition;
    }

    // parses binary comparison operators
    public final Node parseComparison(ArrayList tokens) {
        // At most one operator is taken here, but the right side recurses into parseComparison, so
        // a chain groups to the right. Codes 0 to 3 go to ShiftNode and 0 or 1 to CompareNode,
        // depending on the operator matched.
        Node node = parseAdditive(tokens);
        if(position < tokens.size()) {
            String text = nextToken(tokens).text;
            int hashCode = text.hashCode();
            if(hashCode == 1983 && text.equals(StringFog.decrypt("", ""))) {
                return internNode(new ShiftNode(node, parseComparison(tokens), 0));
            }
            if(hashCode == 1952 && text.equals(StringFog.decrypt("", ""))) {
                return internNode(new CompareNode(node, parseComparison(tokens), 1));
            }
            if(hashCode == 1921 && text.equals(StringFog.decrypt("", ""))) {
                return internNode(new ShiftNode(node, parseComparison(tokens), 2));
            }
            if(hashCode == 1084 && text.equals(StringFog.decrypt("", ""))) {
                return internNode(new CompareNode(node, parseComparison(tokens), 0));
            }
            if(hashCode == 62 && text.equals(StringFog.decrypt("", ""))) {
                return internNode(new ShiftNode(node, parseComparison(tokens), 1));
            }
            if(hashCode == 60 && text.equals(StringFog.decrypt("", ""))) {
                return internNode(new ShiftNode(node, parseComparison(tokens), 3));
            }
            position --;
        }
        return node;
    }

    // constructs debugging message for mismatched tokens
    public static String formatMessage(String expected, String found, Object candidate, String other) {
        // The candidate section is left out when candidate is null, and the trailing part is left
        // out when other is null; for instance formatMessage with null for both gives just the
        // prefix, the expected text and the found text.
        String accurateResults = candidate != null ? StringFog.decrypt("", "") + candidate : "";
        StringBuilder sb = new StringBuilder();
        sb.append(StringFog.decrypt("", ""));
        sb.append(expected);
        sb.append(accurateResults);
        TextAppender.append("", "", found, sb);
        return sb.append(other != null ? Quoter.wrap("", "", other) : "").toString();
    }

    // returns the next token and advances, throwing at the end of the list
    public final Token nextToken(List tokens) {
        try {
            // Reading past the last token is an error here, unlike peekToken, which returns null.
            if(position >= tokens.size())
                throw new ufe72(tokenCount, null, StringFog.decrypt("", ""));
            return (Token) tokens.get(position++);
        } catch(Exception err) {
            throw new ufe72(tokenCount, err, StringFog.decrypt("", ""));
        }
    }

    /**
     * A fresh parser starts at the first token with zero counts; the caches are static and are not
     * reset.
     */
    public ScriptParser() {
        position = 0;
        tokenCount = 0;
        depth = 0;
    }

    static {
        // The result of this first call is discarded; each later call supplies one of the fixed
        // keyword or punctuation texts, and the caches are created last.
        StringFog.decrypt("", "");
        KEYWORD_IF = StringFog.decrypt("", "");
        KEYWORD_ELSE = StringFog.decrypt("", "");
        KEYWORD_FOR = StringFog.decrypt("", "");
        KEYWORD_WHILE = StringFog.decrypt("", "");
        KEYWORD_RETURN = StringFog.decrypt("", "");
        KEYWORD_BREAK = StringFog.decrypt("", "");
        KEYWORD_CONTINUE = StringFog.decrypt("", "");
        BLOCK_OPEN = StringFog.decrypt("", "");
        KEYWORD_TRY = StringFog.decrypt("", "");
        KEYWORD_CATCH = StringFog.decrypt("", "");
        KEYWORD_NULL = StringFog.decrypt("", "");
        KEYWORD_SCOPE = StringFog.decrypt("", "");
        KEYWORD_ARRAY = StringFog.decrypt("", "");
        nodeCache = new HashMap();
        statementCache = new HashMap();
    }
}
