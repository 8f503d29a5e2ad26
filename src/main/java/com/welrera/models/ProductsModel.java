/*
 * Plain holder for a product record with nine string fields and a getter and setter for each.
 * Nothing is set when it is constructed, so every field is null until its setter runs. Unlike the
 * other models here, it has no SOAP or cursor constructor, so callers fill it field by field.
 */
package com.welrera.models;

public class ProductsModel {

    /**
     * Every value, including RowNo and the Cdate and Mdate fields, is stored as text, and Image
     * and ImageName are separate fields set independently.
     */
    private String RowNo, ArtNo, Brand, Image, CategoryName, ImageName, Cdate, Mdate, Image_id;

    public String getRowNo() {
        return RowNo;
    }

    public void setRowNo(String rowNo) {
        RowNo = rowNo;
    }

    public String getImage_id() {
        return Image_id;
    }

    public void setImage_id(String image_id) {
        Image_id = image_id;
    }

    public String getArtNo() {
        return ArtNo;
    }

    public void setArtNo(String artNo) {
        ArtNo = artNo;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getImageName() {
        return ImageName;
    }

    public void setImageName(String imageName) {
        ImageName = imageName;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getCdate() {
        return Cdate;
    }

    public void setCdate(String cdate) {
        Cdate = cdate;
    }

    public String getMdate() {
        return Mdate;
    }

    public void setMdate(String mdate) {
        Mdate = mdate;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }
}
