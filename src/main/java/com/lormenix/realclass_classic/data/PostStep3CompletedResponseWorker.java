package com.lormenix.realclass_classic.data;

/**
 * Gson model of the worker of a step 3 completion script. No caller reads it.
 */
public class PostStep3CompletedResponseWorker {

}
