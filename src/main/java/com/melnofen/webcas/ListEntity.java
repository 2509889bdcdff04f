package com.melnofen.webcas;

/*
*    This class is used to store a list of generic definitions: such as a list of {domain@Card Type}
*/
public class ListEntity extends DefinitionList{

}
