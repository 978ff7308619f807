import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**Implementation of a piece (tetris block) that has a number of cells rotated on a virtual bounding box
*
*/

class Piece {

    /** All the possible rotations of a piece */
    private Point[][] rotations;
    /** The current rotation */
    private int rotation;

    /** The current x and y positions (in blocks) */
    private int x,  y;

    /** THe width and height of a piece */
    private int width,  height;

    /** The colour of the piece, one for each shape */
    private int colour;

    /** The board on which the piece sits */
    private GameCanvas board;

    /** A scratch pad to save pieces whilst they change position */
    private static Piece scratch = new Piece();

    /**
     * Shared by all pieces for shape and starting-rotation choices.
     */
    private static Random random = new Random();

    public GameState gameState = new GameState();
    /**
     * Each shape's entries are its rotations as cell offsets from the piece's top-left position,
     * stepped through in array order by rotate().
     */
    private static final Point[][] SQUARE_SHAPES = {
        {new Point(0, 0), new Point(1, 0), new Point(0, 1), new Point(1, 1)}};

    private static final Point[][] LINE_SHAPES = {
        {new Point(0, 0), new Point(1, 0), new Point(2, 0), new Point(3, 0)},

        {new Point(0, 0), new Point(0, 1), new Point(0, 2), new Point(0, 3)},};

    private static final Point[][] ZIG_SHAPES = {
        {new Point(0, 0), new Point(1, 0), new Point(1, 1), new Point(2, 1)},

        {new Point(1, 0), new Point(0, 1), new Point(1, 1), new Point(0, 2)},};

    private static final Point[][] ELL_SHAPES = {
        {new Point(0, 0), new Point(0, 1), new Point(0, 2), new Point(1, 2)},

        {new Point(2, 0), new Point(0, 1), new Point(1, 1), new Point(2, 1)},

        {new Point(0, 0), new Point(1, 0), new Point(1, 1), new Point(1, 2)},

        {new Point(0, 0), new Point(1, 0), new Point(2, 0), new Point(0, 1)},};

    private static final Point[][] TEE_SHAPES = {
        {new Point(0, 0), new Point(0, 1), new Point(0, 2), new Point(1, 1)},

        {new Point(1, 0), new Point(0, 1), new Point(1, 1), new Point(2, 1)},

        {new Point(1, 0), new Point(0, 1), new Point(1, 1), new Point(1, 2)},

        {new Point(0, 0), new Point(1, 0), new Point(2, 0), new Point(1, 1)},
    };

    /** Private constructor used only to create the scratchpad */
    private Piece() {
    }

    private Piece(GameCanvas board, Point[][] rotations, int colour) {
        this.rotations = rotations;
        this.board = board;
        this.colour = colour;
        // A new piece starts in a random rotation of its shape.
        rotation = randomType(rotations.length);
        updateBounds();
        centre();
    }

    public static Piece create(GameCanvas board) {
        return create(board, randomType(5));
    }

    /**
     * Types 0 to 4 map to line, L, zig, square and T; any other value throws.
     */
    public static Piece create(GameCanvas board, int type) {
        if (type == 0) {
            return new Piece(board, LINE_SHAPES, ColorShades.red);
        }
        if (type == 1) {
            return new Piece(board, ELL_SHAPES, ColorShades.yellow);
        }
        if (type == 2) {
            return new Piece(board, ZIG_SHAPES, ColorShades.green);
        }
        if (type == 3) {
            return new Piece(board, SQUARE_SHAPES, ColorShades.blue);
        }
        if (type == 4) {
            return new Piece(board, TEE_SHAPES, ColorShades.grey);
        }
        throw new IllegalArgumentException();
    }

    private static int randomType(int max) {
        // nextInt can be negative, so the remainder is made positive, giving 0 to max - 1. For
        // example, -7 % 5 = -2 gives 2.
        return Math.abs(random.nextInt() % max);
    }

    /** Place this piece at the top of the screen */
    public void spawn() {
        // With 10 columns and a horizontal line (width 3): 10 / 2 - 3 / 2 - 1 = 5 - 1 - 1 = 3.
        x = board.getColumns() / 2 - getWidth() / 2 - 1;
        y = 0;
    }

    /** Center this piece on the screen */
    public void centre() {
        x = board.getColumns() / 2 - getWidth() / 2 - 1;
    }

    /** Copy the configuration of this piece to another */
    public void copyTo(Piece piece) {
        // The colour is not copied; scratch is used only to test positions against the board.
        piece.rotations = rotations;
        piece.board = board;
        piece.rotation = rotation;
        piece.x = x;
        piece.y = y;
    }

    /** Returns the current shape of the piece */
    public Point[] currentShape() {
        return rotations[rotation];
    }

    /** Repeatedly move the piece down until it stops, returns the number of rows moved */
    public int countDrops() {
        // The piece really moves; the count is the number of rows it fell.
        int n = 0;
        while (moveDown()) {
            ++n;
        }
        return n;
    }

    /** Attempts to rotate and shift this piece so that it fits on the board */
    public synchronized void rotateToFit() {
        // The rotation is tried on the scratch copy, and this piece changes only if a fitting
        // position is found. On failure the piece is left unrotated.
        copyTo(scratch);
        scratch.rotate();
        // Check rotation without a shift first
        if ((scratch.getX() + scratch.getWidth() < board.getColumns()) &&
                (scratch.getY() + scratch.getHeight() < board.getRows()) &&
                (!board.collides(scratch))) {
            rotate();
            return;
        }
        // Okay, we're stuck on the right, try shifting it
        if ((scratch.getX() + scratch.getWidth() >= board.getColumns()) &&
                (scratch.getY() + scratch.getHeight() < board.getRows())) {
            // maxShift is how far the rotated piece overhangs. Moving left by it puts the
            // rightmost cell on column getColumns(), and the first moveLeft below brings it
            // inside.
            int maxShift = scratch.getX() + scratch.getWidth() -
                    board.getColumns();
            scratch.setPosition(scratch.getX() - maxShift, scratch.getY());
            // Tries at most width - maxShift + 1 positions, stopping when the left edge or a
            // blocked cell ends moveLeft.
            for (int i = scratch.getWidth() - maxShift + 1; i > 0; --i) {
                if (!scratch.moveLeft()) {
                    return;
                }
                if (!board.collides(scratch)) {
                    rotate();
                    // Takes the shifted column from scratch but keeps this piece's own row.
                    setPosition(scratch.getX(), getY());
                    return;
                }
            }
        }
    }

    private void rotate()
    {
        // Wraps to the first rotation after the last.
        if (++this.rotation >= this.rotations.length) {
            this.rotation = 0;
        }
        updateBounds();
    }

    private void updateBounds() {
        computeWidth();
        computeHeight();
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public synchronized boolean moveLeft()
    {
        // The left edge is column 0.
        if (getX() <= 0) {
            return false;
        }
        copyTo(scratch);
        scratch.setPosition(scratch.getX() - 1, scratch.getY());
        if (!board.collides(scratch)) {
            // scratch's column, so that rotateToFit's scratch (this == scratch) moves one column,
            // not two
            setPosition(scratch.getX(), getY());
            return true;
        }
        return false;
    }

    public synchronized boolean moveRight() {
        // x + width is the rightmost occupied column, so a move is allowed only while it stays at
        // or below getColumns() - 1.
        if (getX() + getWidth() >= board.getColumns() - 1) {
            return false;
        }
        copyTo(scratch);
        scratch.setPosition(scratch.getX() + 1, scratch.getY());
        if (!board.collides(scratch)) {
            setPosition(getX() + 1, getY());
            return true;
        }
        return false;
    }

    public synchronized boolean moveDown()
    {
        // Same rule for rows: the lowest occupied row stays at or below getRows() - 1.
        if (getY() + getHeight() >= board.getRows() - 1) {
            return false;
        }
        copyTo(scratch);
        scratch.setPosition(scratch.getX(), scratch.getY() + 1);
        if (!board.collides(scratch)) {
            setPosition(getX(), getY() + 1);
            return true;
        }
        return false;
    }

    private void computeWidth() {
        // Width and height are the largest offset, one less than the span. A horizontal line has
        // width 3 while covering 4 columns.
        this.width = -1;
        for (int i = 0; i < this.rotations[this.rotation].length; i++) {
            Point p = this.rotations[this.rotation][i];
            if (p.x > this.width)
                this.width = p.x;
        }
    }

    public int getWidth()
    {
        return this.width;
    }

    private void computeHeight() {
        this.height = -1;
        for (int i = 0; i < this.rotations[this.rotation].length; i++) {
            Point p = this.rotations[this.rotation][i];
            if (p.y > this.height)
                this.height = p.y;
        }
    }

    public int getHeight()
    {
        return this.height;
    }

    public int getColour() {
        return this.colour;
    }

    /**
     * Draws on the main board with 12-pixel cells and, when activeDrawn is set, on the alternate
     * board with 6-pixel cells. board.cellSize is left at whichever size was set last.
     */
    public synchronized void draw(Graphics aGraphics) {
        for (int i = 0; i < this.rotations[this.rotation].length; i++) {
            Point p = this.rotations[this.rotation][i];
            if (this.board.painted) {
                this.board.cellSize = 12;
                this.board.drawCell(aGraphics, this.board.boardX + (p.x + getX()) * this.board.cellSize, this.board.boardY + (p.y + getY()) * this.board.cellSize, this.colour);
            }

            if (this.board.activeDrawn) {
                this.board.cellSize = 6;
                if (p.x + getX() > 20) {
                    this.board.drawCell(aGraphics, this.board.altBoardX + (p.x + getX()) * this.board.cellSize, this.board.altBoardY + (p.y + getY()) * this.board.cellSize, this.colour);
                }

            }
        }
    }
}
