/*
 * Fills a row-by-col grid with distinct random integers from a range, redrawing any value already
 * placed.
 */
package mega.supers.app.funny.smart.pyra.unit;

import java.util.ArrayList;
import java.util.Random;

public class RandomMatrix {

    public Random random;

    protected int row;
    protected int col;

    public RandomMatrix(int row, int col) {

        this.col = col;
        this.row = row;

        random = new Random();
    }

    /**
     * Needs max minus min to be at least row times col, or the redraw loop never ends; a 3x3 grid
     * needs nine values.
     */
    public int[][] generateMatrix(int min, int max) {

        int[][] array2D = new int[row][col];
        ArrayList<Integer> nums = new ArrayList<Integer>();

        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                int n;

                // draw until a value not yet used in the matrix comes up
                do {
                    n = randomNumb(min, max);
                } while (nums.contains(n));

                nums.add(n);

                array2D[i][j] = n;
            }
        }

        return array2D;
    }

    public int randomNumb(long min, long max) {
        // Scales nextDouble, which is below 1, over max minus min, so min 1 and max 10 give 1 to
        // 9.
        return (int) (min + (long) (random.nextDouble() * (max - min)));
    }
}
