package com.obvedor.mob.geometry.data;

/**
 * Matrix of rows x cols real values.
 */
public class Matrix
{
	private double[][] values;
	
	public Matrix(int rows, int cols)
	{
		// All entries start at 0.
		values = new double[rows][cols];
	}
	
	public void setValue(int row, int col, double value)
	{
		values[row][col] = value;
	}
	
	public double getValue(int row, int col)
	{
		return values[row][col];
	}
	
	/**
	 * Product this x that; this has as many columns as that has rows.
	 */
	public Matrix multiply(Matrix that)
	{
		int rows = values.length;
		// The column count comes from that's first row. E.g. 2x3 times 3x4 gives 2x4.
		int cols = that.values[0].length;
		Matrix product = new Matrix(rows, cols);
		for (int i = 0; i < rows; i++)
		{
			for (int j = 0; j < cols; j++)
			{
				double sum = 0;
				for (int k = 0; k < that.values.length; k++)
				{
					sum += values[i][k] * that.values[k][j];
				}
				product.values[i][j] = sum;
			}
		}
		return product;
	}
}
